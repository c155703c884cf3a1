package ru.draritix.celltowerlocator;

public final class Manifest {
    public static final class permission {

        /**
         * Resolves to "ru.draritix.celltowerlocator.permission.C2D_MESSAGE", joined with a char '.'.
         */
        public static final String C2D_MESSAGE = "ru.draritix.celltowerlocator" + '.' + "permission.C2D_MESSAGE";
    }

    public Manifest() {}
}
