#!/usr/bin/env python3
"""ratchet: finds the largest set of src/main/java files that compile together (with stubs/ and the
generated R, excluded files reachable through the source path), and rewrites the pom's <excludes>.
Run in the project root after ../shared/gaps (it uses target/gaps/cp.txt and --clean's notion).
  ratchet.py [--try FILE...]   candidates: the files gaps --clean lists (default) plus the files named
  ratchet.py --dry             print the result, do not write the pom
"""
import os, re, subprocess, sys, glob, collections
args = sys.argv[1:]
dry = '--dry' in args
root = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(root)
cp = open('target/gaps/cp.txt').read().strip()
cp += ':' + ':'.join(glob.glob('target/aar/*/classes.jar') + glob.glob('target/aar/*/libs/*.jar')) + ':target/classes'
allfiles = sorted(subprocess.run(['find', 'src/main/java', '-name', '*.java'], capture_output=True, text=True).stdout.split())
clean = subprocess.run([os.path.join(os.path.dirname(os.path.abspath(__file__)), 'gapsclean.sh')], capture_output=True, text=True).stdout.split() if '--gaps' in args else allfiles
cand = set(f for f in clean if f in allfiles)
# never build first-commit R files: aapt's R replaces them
cand = set(f for f in cand if not re.search(r'/R(\$\w+)?\.java$', f))
stubs = subprocess.run(['find', 'stubs', 'target/generated-sources', '-name', '*.java'], capture_output=True, text=True).stdout.split()
gen_r = set(stubs)
def pkgcls(f):
    return os.path.basename(f)[:-5]
text = {f: open(f, errors='replace').read() for f in allfiles}
index = collections.defaultdict(set)
for f, t in text.items():
    for w in set(re.findall(r'[A-Za-z_]\w*', t)):
        index[w].add(f)
while True:
    os.makedirs('target/ratchet', exist_ok=True)
    open('target/ratchet/files.txt', 'w').write('\n'.join(sorted(cand) + stubs))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                        '-d', 'target/ratchet/classes', '-cp', cp, '-sourcepath', 'src/main/java:stubs:target/generated-sources/r',
                        '@target/ratchet/files.txt'], capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if not bad:
        break
    drop = set()
    for b in bad:
        b = os.path.relpath(b)
        if b in cand:
            drop.add(b)
        elif b.startswith('src/main/java/'):
            seen = {b}; todo = [b]
            while todo:
                x = todo.pop()
                xpkg = os.path.dirname(x)[len('src/main/java/'):].replace('/', '.')
                for f in index.get(pkgcls(x), ()):
                    if f not in seen and (os.path.dirname(f) == os.path.dirname(x) or xpkg + '.' + pkgcls(x) in text[f]
                                          or ('import ' + xpkg + '.*') in text[f]):
                        seen.add(f)
                        if f in cand: drop.add(f)
                        else: todo.append(f)
        else:
            print('error outside src/main/java:', b, file=sys.stderr)
            print(r.stderr[:3000], file=sys.stderr); sys.exit(1)
    if not drop:
        print(r.stderr[:5000], file=sys.stderr); sys.exit(1)
    cand -= drop
    print(f'dropped {len(drop)}, {len(cand)} left', file=sys.stderr)
# excludes: collapse whole folders that are out
out = [f for f in allfiles if f not in cand]
outset = set(out)
dirs = collections.defaultdict(list)
def under(d):
    return [f for f in allfiles if f.startswith(d + '/')]
pats = []
done = set()
for f in out:
    if f in done: continue
    d = os.path.dirname(f)
    best = None
    while d != 'src/main/java':
        fs = under(d)
        if all(x in outset for x in fs): best = d
        else: break
        d = os.path.dirname(d)
    if best:
        pats.append(best[len('src/main/java/'):] + '/**')
        done.update(under(best))
    else:
        pats.append(f[len('src/main/java/'):])
        done.add(f)
pats = sorted(set(pats))
print(f'{len(cand)} files in, {len(out)} out, {len(pats)} patterns', file=sys.stderr)
if dry:
    sys.exit(0)
pom = open('pom.xml').read()
body = '\n'.join(f'<exclude>{p}</exclude>' for p in pats)
pom = re.sub(r'<excludes>.*?</excludes>', lambda m: '<excludes>\n' + body + '\n</excludes>', pom, flags=re.S)
open('pom.xml', 'w').write(pom)
