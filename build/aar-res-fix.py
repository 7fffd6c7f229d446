#!/usr/bin/env python3
"""Rewrites copies of AAR resources (argument: the folder holding them) into what Debian's aapt 1 accepts:
<id name/> as <item type="id">, ids in layouts declared where used, aapt2 <macro>s inlined where they are used, no format on android: attributes in
styleables, percent dimens as fraction items, no folders for API levels above 29, and the framework attributes given after the folder (newer than API 29) dropped."""
import os, re, shutil, sys

root, drop = sys.argv[1], sys.argv[2:]
for d, subdirs, _ in os.walk(root):
    for sub in subdirs:
        v = re.search(r'-v(\d+)$', sub)
        if v and int(v.group(1)) > 29:
            shutil.rmtree(os.path.join(d, sub))
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.xml')]
texts = {f: open(f, encoding='utf-8').read() for f in files}
macros = {}
for t in texts.values():
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t))
for f, t in texts.items():
    s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', t)
    while '@macro/' in s:
        s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)].strip(), s)
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
    if '/values' not in f:
        s = s.replace('"@id/', '"@+id/')
    s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
    for a in drop:
        s = re.sub(r'<attr name="android:%s"\s*/>' % a, '', s)
        s = re.sub(r'<item name="android:%s">[^<]*</item>' % a, '', s)
        s = re.sub(r'\s android:%s="[^"]*"' % a, '', s)
    if s != t:
        open(f, 'w', encoding='utf-8').write(s)
