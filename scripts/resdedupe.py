#!/usr/bin/env python3
"""Drops from the generated values files (*_app.xml) every resource that another values file or a
file resource also defines, and generated file resources that a helper replaced."""
import re, glob, os, subprocess, collections
os.chdir(subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip())
RES = 'src/main/res'
defs = collections.defaultdict(list)
pat = re.compile(r'<(string|color|dimen|bool|integer|string-array|integer-array|array|plurals|style|attr|declare-styleable|item)\b([^>]*?)(/>|>.*?</\1>)', re.S)
def key(tag, attrs):
    n = re.search(r'name="([^"]+)"', attrs)
    if not n: return None
    ty = re.search(r'type="([^"]+)"', attrs)
    if tag == 'item':
        if not ty: return None
        tag = ty.group(1)
    tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
    return (tag, n.group(1).replace('.', '_'))
other = set()
for f in glob.glob(RES + '/values/*.xml'):
    if f.endswith('_app.xml'): continue
    for m in pat.finditer(open(f).read()):
        k = key(m.group(1), m.group(2))
        if k: other.add(k)
for d in glob.glob(RES + '/*/'):
    t = os.path.basename(d.rstrip('/')).split('-')[0]
    if t != 'values':
        for f in os.listdir(d): other.add((t, os.path.splitext(f)[0]))
n = 0
for f in glob.glob(RES + '/values/*_app.xml'):
    t = open(f).read()
    def drop(m):
        global n
        k = key(m.group(1), m.group(2))
        if k in other or (k and k[0] == 'id' and ('id', k[1]) in other): n += 1; return ''
        return m.group(0)
    open(f, 'w').write(re.sub(r'\n?' + pat.pattern, lambda m: drop(m) if True else m.group(0), t, flags=re.S) if False else pat.sub(drop, t))
print('dropped', n, 'generated definitions')
