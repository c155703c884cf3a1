#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run in generate-sources.

- unpacks the classes of every AAR dependency (main ones into target/classes, test-only ones into
  target/test-aar-classes);
- runs Debian's aapt over src/main/res and the AARs' res, making R.java and target/resources.ap_;
- writes com/android/tools/test_config.properties for Robolectric;
- builds the stand-in native library stubs/mylib/mylib.c into target/native/libmylib.so.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                data = z.read(name)
                tmp = os.path.join(target, "tmp.jar")
                with open(tmp, "wb") as f:
                    f.write(data)
                with zipfile.ZipFile(tmp) as j:
                    for entry in j.namelist():
                        if not entry.startswith("META-INF/"):
                            j.extract(entry, out)
                os.remove(tmp)


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<attr name="android:lStar"[^>]*/>', '', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def api_level(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


def aar_resources(aar, out):
    """Copies an AAR's res, with the fixes aapt 10 needs; returns (res dir, package) or None."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        res = os.path.join(out, os.path.basename(aar)[:-4], "res")
        for name in names:
            if not name.startswith("res/") or name.endswith("/"):
                continue
            folder = name.split("/")[1]
            if api_level(folder) >= 30:
                continue
            path = os.path.join(res, name[4:])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(name)
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                text = fix_values(text) if folder.startswith("values") else re.sub(r'\s*android:lStar="[^"]*"', '', text)
                data = text.encode("utf-8")
            with open(path, "wb") as f:
                f.write(data)
    if not rtxt.strip() or not os.path.isdir(res):
        return None
    return res, package


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-aar-classes")
    for folder in (classes, test_classes):
        os.makedirs(folder, exist_ok=True)
    main_aars = sorted(glob.glob(os.path.join(target, "aar/main/*.aar")))
    for aar in main_aars:
        unpack_classes(aar, classes)
    for aar in sorted(glob.glob(os.path.join(target, "aar/test/*.aar"))):
        unpack_classes(aar, test_classes)

    res_out = os.path.join(target, "aar-res")
    shutil.rmtree(res_out, ignore_errors=True)
    libraries = [r for r in (aar_resources(a, res_out) for a in main_aars) if r]

    # Every @+id name, so that an @id used before its @+id resolves.
    app_res = os.path.join(base, "src/main/res")
    ids = set()
    for folder in [app_res] + [r for r, _ in libraries]:
        for path in glob.glob(os.path.join(folder, "*/*.xml")):
            with open(path, encoding="utf-8") as f:
                ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', f.read()))
    ids_res = os.path.join(target, "ids-res")
    os.makedirs(os.path.join(ids_res, "values"), exist_ok=True)
    with open(os.path.join(ids_res, "values/ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")

    gen = os.path.join(target, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
               "-J", gen, "-F", apk, "-S", app_res]
    for res, _ in libraries:
        command += ["-S", res]
    command += ["-S", ids_res]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["--extra-packages", ":".join(sorted({p for _, p in libraries}))]
    subprocess.run(command, check=True)

    for path in glob.glob(os.path.join(gen, "**/R.java"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        m = re.search(r'public static (final )?int ColorStateListItem_lStar = (\d+);', text)
        if m and "ColorStateListItem_android_lStar" not in text:
            text = text.replace(m.group(0), m.group(0) + "\n        public static %sint ColorStateListItem_android_lStar = %s;" % (m.group(1) or "", m.group(2)))
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)

    config = os.path.join(target, "robolectric-config/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=ru.draritix.celltowerlocator\n" % (manifest, apk, assets))

    java_home = os.environ.get("JAVA_HOME") or os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
    native = os.path.join(target, "native")
    os.makedirs(native, exist_ok=True)
    subprocess.run(["gcc", "-shared", "-fPIC", "-I", os.path.join(java_home, "include"),
                    "-I", os.path.join(java_home, "include/linux"), "-o", os.path.join(native, "libmylib.so"),
                    os.path.join(base, "stubs/mylib/mylib.c")], check=True)


if __name__ == "__main__":
    main()
