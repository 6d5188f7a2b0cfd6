#!/usr/bin/env python3
"""Compiles src/main/res and src/main/assets into a resource package for Robolectric.

Every resource keeps the id of the committed R.java: the script copies res/ to <out>/res and adds
values/public.xml with a <public> entry for each resource that res/ defines, plus every id of the
R class as <item type="id">. Then it runs Debian's aapt and writes the
com/android/tools/test_config.properties that Robolectric reads. It also takes classes.jar out of
androidx.test:monitor's .aar (monitor.aar in the output dir), which Robolectric needs at run time.

usage: package-resources.py <project dir> <output dir>
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "string-array": "array", "array": "array", "integer-array": "array"}


def committed_ids(r_java):
    ids, kind = {}, None
    for line in open(r_java, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind:
            ids.setdefault(kind, {})[m.group(1)] = m.group(2)
    return ids


def defined_resources(res):
    found = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                continue
            for el in ET.parse(path).getroot():
                kind_of = el.get("type") if el.tag == "item" else VALUE_TYPES.get(el.tag)
                if kind_of and el.get("name"):
                    found.add((kind_of, el.get("name")))
    return found


def main(project, out):
    ids = committed_ids(os.path.join(project, "src/main/java/com/brasanix/autogen/R.java"))
    res = os.path.join(out, "res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(project, "src/main/res"), res)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for name in sorted(ids.get("id", {})):
        lines.append('    <item type="id" name="%s"/>' % name)
    for kind, name in sorted(defined_resources(res) | {("id", n) for n in ids.get("id", {})}):
        if name in ids.get(kind, {}):
            lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[kind][name]))
    lines.append("</resources>")
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")
    apk = os.path.join(out, "resources.ap_")
    manifest = os.path.join(project, "src/main/AndroidManifest.xml")
    assets = os.path.join(project, "src/main/assets")
    subprocess.run(["aapt", "package", "-f", "-M", manifest, "-S", res, "-A", assets,
                    "-I", FRAMEWORK, "-F", apk], check=True)
    aar = os.path.join(out, "monitor.aar")
    if os.path.exists(aar):
        with zipfile.ZipFile(aar) as z, open(os.path.join(out, "monitor.jar"), "wb") as f:
            f.write(z.read("classes.jar"))
    config = os.path.join(out, "config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=com.brasanix.autogen\n")


if __name__ == "__main__":
    main(os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]))
