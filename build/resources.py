#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aars, puts their classes beside the project's
(target/classes), and links all resources with Debian's aapt into R classes and an apk that
Robolectric loads. framework-res there is API 29, so AAR resources are rewritten for aapt 1 first."""
import os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
CAPACITOR = os.path.join(ROOT, "node_modules/@capacitor/android/capacitor/src/main")
# R classes kept in the project with fixed ids: public.xml pins those ids, aapt makes no R for them.
COMMITTED_R = {"androidx.coordinatorlayout", "com.vk.api.sdk", "ru.ok.android.sdk"}
OWN_PACKAGES = ["ru.rambler.auth", "ru.rambler.mail.passcode", "com.getcapacitor.android"]


def framework_attrs():
    out = subprocess.run(["aapt", "d", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/([A-Za-z_]+)", out))


def unpack(aar, dest, classes):
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in filter(os.path.exists, jars):
        with zipfile.ZipFile(jar) as z:
            for name in z.namelist():
                if name.endswith("/") or name.endswith("module-info.class"):
                    continue
                if name.startswith("META-INF/") and not name.endswith(".kotlin_module"):
                    continue
                target = os.path.join(classes, name)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with z.open(name) as src, open(target, "wb") as dst:
                    shutil.copyfileobj(src, dst)


def too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) > 29


def rewrite_values(text, attrs, macros, standins):
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)

    def item(m):
        name = m.group(1)
        return "" if name.startswith("android:") and name[8:] not in attrs else m.group(0)
    text = re.sub(r'<item name="([^"]+)"[^>]*?(?:/>|>.*?</item>)', item, text, flags=re.S)

    def styleable_attr(m):
        name = m.group(1)
        if name.startswith("android:") and name[8:] not in attrs:
            standins.add(name[8:])
            return '<attr name="android_%s"/>' % name[8:]
        return '<attr name="%s"/>' % name if name.startswith("android:") else m.group(0)
    text = re.sub(r'<attr (?:format="[^"]*" )?name="([^"]+)"\s*/>', styleable_attr, text)
    return inline_macros(text, macros)


def inline_macros(text, macros):
    for _ in range(5):
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def rewrite_xml(text, attrs, macros, ids):
    ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', text))
    text = re.sub(r'\s+android:([A-Za-z_]+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    return inline_macros(text, macros)


def copy_res(src, dest, attrs, standins, ids):
    macros = {}
    for folder in os.listdir(src):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(src, folder)):
                text = open(os.path.join(src, folder, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, flags=re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(src):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            out = os.path.join(dest, folder, f.replace("$", "_"))
            if not f.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text = rewrite_values(text, attrs, macros, standins)
            else:
                text = rewrite_xml(text, attrs, macros, ids)
            text = re.sub(r"@(\+?)(\w+)/\$", r"@\1\2/_", text)
            open(out, "w", encoding="utf-8").write(text)


def manifest_package(path):
    return re.search(r'package="([^"]+)"', open(path, encoding="utf-8").read()).group(1)


def main():
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    attrs = framework_attrs()
    standins, ids = set(), set()
    res_dirs, packages = [os.path.join(ROOT, "src/main/res")], list(OWN_PACKAGES)
    shutil.rmtree(os.path.join(T, "aar"), ignore_errors=True)
    for aar in sorted(os.listdir(os.path.join(T, "aars"))):
        dest = os.path.join(T, "aar", aar[:-4])
        unpack(os.path.join(T, "aars", aar), dest, classes)
        res = os.path.join(dest, "res")
        if os.path.isdir(res) and os.listdir(res):
            copy_res(res, res + "-aapt", attrs, standins, ids)
            res_dirs.append(res + "-aapt")
        package = manifest_package(os.path.join(dest, "AndroidManifest.xml"))
        if package not in COMMITTED_R and package not in packages:
            packages.append(package)
    res_dirs.append(os.path.join(CAPACITOR, "res"))
    standin_dir = os.path.join(T, "aar", "standin-attrs", "values")
    os.makedirs(standin_dir, exist_ok=True)
    with open(os.path.join(standin_dir, "attrs.xml"), "w") as f:
        f.write("<resources>\n%s%s</resources>\n" % (
            "".join('  <attr name="android_%s" format="string"/>\n' % a for a in sorted(standins)),
            "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids))))
    res_dirs.append(os.path.dirname(standin_dir))

    assets = os.path.join(T, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src/main/assets"), assets)
    shutil.copy(os.path.join(ROOT, "node_modules/@capacitor/core/native-bridge.js"), assets)

    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-A", assets, "-J", gen, "-F", os.path.join(T, "resources.ap_"),
           "--extra-packages", ":".join(packages)]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)
    capacitor_config = os.path.join(gen, "com", "getcapacitor", "android", "BuildConfig.java")
    with open(capacitor_config, "w") as f:
        f.write("package com.getcapacitor.android;\n\npublic final class BuildConfig {\n"
                "  public static final boolean DEBUG = false;\n}\n")

    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=ru.rambler.mail\n"
                % (os.path.join(T, "resources.ap_"), os.path.join(ROOT, "src/main/AndroidManifest.xml")))


if __name__ == "__main__":
    main()
