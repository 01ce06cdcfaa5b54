#!/usr/bin/env python3
"""Puts the AARs' code where Maven can use it, as Android's own build does for an app.

Usage: aars.py AAR_DIR CLASSES_DIR R_SOURCES_DIR
- Unpacks each AAR's classes.jar into CLASSES_DIR (Maven puts no AAR on a class path).
- Writes each AAR package's R class from its R.txt into R_SOURCES_DIR, every resource with one
  app-wide id, as the app's merged R gives them; styleable arrays list their attributes' ids.
"""
import glob, io, os, re, sys, zipfile

aar_dir, classes_dir, r_dir = sys.argv[1:4]
tables = {}  # package -> list of R.txt lines
for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if "classes.jar" in names:
            zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))).extractall(classes_dir)
        if "R.txt" in names:
            package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
            tables.setdefault(package, []).extend(z.read("R.txt").decode().splitlines())

ids, types = {}, []
def resource_id(kind, name):
    if (kind, name) not in ids:
        if kind not in types:
            types.append(kind)
        count = sum(1 for k, _ in ids if k == kind)
        ids[(kind, name)] = 0x7F000000 | (0x20 + types.index(kind)) << 16 | count
    return "0x%08x" % ids[(kind, name)]

for package, lines in tables.items():
    classes = {}
    entries = [line.split(" ", 3) for line in lines if line.strip()]
    arrays = [name for java_type, kind, name, value in entries if java_type == "int[]"]
    owned = {}  # styleable -> {index: attribute}, each entry owned by the longest styleable it starts with
    for java_type, kind, name, value in entries:
        if kind == "styleable" and java_type == "int":
            owner = max((a for a in arrays if name.startswith(a + "_")), key=len)
            owned.setdefault(owner, {})[int(value)] = name[len(owner) + 1:]
    for java_type, kind, name, value in entries:
        if kind == "styleable" and java_type == "int":
            field = "public static int %s = %s;" % (name, value)
        elif kind == "styleable":
            attrs = [a for _, a in sorted(owned.get(name, {}).items())]
            values = ["android.R.attr." + a[8:] if a.startswith("android_") else resource_id("attr", a) for a in attrs]
            field = "public static int[] %s = { %s };" % (name, ", ".join(values))
        else:
            field = "public static int %s = %s;" % (name, resource_id(kind, name))
        classes.setdefault(kind, []).append("    " + field)
    path = os.path.join(r_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as out:
        out.write("package %s;\n\npublic final class R {\n" % package)
        for kind, fields in classes.items():
            out.write("  public static final class %s {\n%s\n  }\n" % (kind, "\n    ".join(fields)))
        out.write("}\n")
