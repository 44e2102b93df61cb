#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml: every resource defined under res/ pinned to
the id that src/main/java/play/com/ibibo/rummy/R.java gives it. Run it after adding a resource."""
import os, re
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
R = open(os.path.join(root, "src/main/java/play/com/ibibo/rummy/R.java")).read()
ids = {}
for block in re.finditer(r"class (\w+) \{(.*?)\n\t\}", R, re.S):
    for name, value in re.findall(r"int (\w+)\s*=\s*(0x[0-9a-f]+);", block.group(2)):
        ids[(block.group(1), name)] = value
res = os.path.join(root, "res")
defined, used_ids = set(), set()
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        text = open(os.path.join(res, folder, f), errors="replace").read() if f.endswith(".xml") else ""
        used_ids.update(re.findall(r"@\+id/(\w+)", text))
        if kind == "values":
            defined.update((t, n) for t, n in re.findall(r"<(string|attr|color|dimen)\s+name=\"(\w+)\"", text))
        else:
            defined.add((kind, f.split(".")[0]))
defined.update(("id", n) for n in used_ids)
defined = sorted(d for d in defined if d in ids)
with open(os.path.join(res, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by .ci/pin_resources.py -->\n<resources>\n')
    for kind, name in defined:
        out.write('    <public type="%s" name="%s" id="%s" />\n' % (kind, name, ids[(kind, name)]))
    out.write("</resources>\n")
with open(os.path.join(res, "values/ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by .ci/pin_resources.py -->\n<resources>\n')
    for name in sorted(used_ids):
        out.write('    <item type="id" name="%s" />\n' % name)
    out.write("</resources>\n")
