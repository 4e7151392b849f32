#!/usr/bin/env python3
"""resgen: writes plain definitions for the resources that the given source files use and that
neither src/main/res nor an AAR defines, and pins literal ids that the first commit's R files name.
  python3 /work/tools/resgen.py --part NAME FILE_OR_DIR...   (run in the project root, after a build of
  target/aar, i.e. after mvn generate-sources or /work/shared/gaps)
Values go to src/main/res/values/{strings,colors,dimens,ids,misc,attrs,public}_NAME.xml (appended),
drawables to res/drawable/NAME.png (solid placeholder), layouts to res/layout/NAME.xml (the views the
same source file looks up), anims/animators/xml/menus/raw as plain files.
Prints literal ids that no R file names (give them a name from their use, by hand).
Check and improve what it writes: string texts come from the names, formats are guessed."""
import os, re, sys, glob, collections, struct, zlib, hashlib, subprocess
args = sys.argv[1:]
part = args[args.index('--part') + 1]; del args[args.index('--part'):args.index('--part') + 2]
root = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(root)
RES = 'src/main/res'
src = []
for a in args:
    if os.path.isdir(a):
        src += [f for f in glob.glob(a + '/**/*', recursive=True) if f.endswith(('.java', '.kt', '.xml'))]
    else:
        src.append(a)
# --- what exists
have = collections.defaultdict(set)
for f in glob.glob('target/aar/*/R.txt'):
    for l in open(f):
        p = l.split()
        if len(p) >= 3: have[p[1]].add(p[2])
def scan_res():
    for f in glob.glob(RES + '/**/*.xml', recursive=True) + glob.glob(RES + '/*/*.png'):
        d = os.path.basename(os.path.dirname(f)).split('-')[0]
        name = os.path.splitext(os.path.basename(f))[0]
        if d == 'values':
            t = open(f).read()
            for m in re.finditer(r'<(string-array|integer-array|declare-styleable|string|color|dimen|bool|integer|array|plurals|style|attr|item|public|drawable)\b([^>]*)>', t):
                tag, attrs = m.group(1), m.group(2)
                n = re.search(r'name="([^"]+)"', attrs)
                if not n: continue
                ty = re.search(r'type="([^"]+)"', attrs)
                if tag == 'public': continue
                if tag == 'item':
                    if not ty: continue
                    tag = ty.group(1)
                tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                have[tag].add(n.group(1).replace('.', '_'))
            for m in re.finditer(r'@\+id/(\w+)', t): have['id'].add(m.group(1))
        else:
            have[d].add(name)
            if f.endswith('.xml'):
                for m in re.finditer(r'@\+id/(\w+)', open(f).read()): have['id'].add(m.group(1))
scan_res()
pinned = set()
for f in glob.glob(RES + '/values*/*.xml'):
    for m in re.finditer(r'<public [^>]*id="(0x[0-9a-fA-F]+)"', open(f).read()): pinned.add(int(m.group(1), 16))
# --- first-commit R files: value -> (type, name)
rvals = {}
# the type byte of each resource type in the numbering that the code's literal ids follow
TYPEMAP = {1: 'anim', 2: 'animator', 3: 'array', 4: 'attr', 5: 'bool', 6: 'color', 7: 'dimen', 8: 'drawable', 9: 'id',
           10: 'integer', 12: 'layout', 14: 'raw', 15: 'string', 16: 'style', 18: 'xml'}
for f in glob.glob('src/main/java/**/R.java', recursive=True) + glob.glob('src/main/java/**/R$*.java', recursive=True):
    cur = os.path.basename(f)[2:-5] if '/R$' in f else None
    for line in open(f):
        m = re.search(r'class (\w+) \{', line)
        if m and m.group(1) != 'R' and not m.group(1).startswith('R$'): cur = m.group(1)
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and cur and TYPEMAP.get((int(m.group(2), 0) >> 16) & 0xff) == cur: rvals[int(m.group(2), 0)] = (cur, m.group(1))
# --- uses
uses = collections.defaultdict(set)   # type -> names
layout_src = collections.defaultdict(set)
lits = collections.defaultdict(set)
unnamed = []
styleable_arrays = set()
for f in src:
    if re.search(r'/R(\$\w+)?\.java$', f): continue
    t = open(f, errors='replace').read()
    if f.endswith('.xml'):
        for m in re.finditer(r'[@?](?:\w+:)?(string|color|dimen|drawable|style|layout|anim|animator|array|integer|bool|id|attr|xml|menu|raw|plurals|mipmap)/([\w.]+)', t):
            if m.group(0).startswith(('@android:', '?android:')) or ':' in m.group(0)[1:m.group(0).find('/')]: continue
            if m.group(0).startswith('@+'): continue
            uses[m.group(1)].add(m.group(2).replace('.', '_'))
        continue
    for m in re.finditer(r'(?:obtainStyledAttributes|obtainAttributes)\([^;]*?R[.$]styleable\.(\w+)', t):
        styleable_arrays.add(m.group(1))
    for m in re.finditer(r'(?<!android\.)(?<![\w$])R[.$](\w+)\.(\w+)', t):
        uses[m.group(1)].add(m.group(2))
        if m.group(1) == 'layout': layout_src[m.group(2)].add(f)
    for m in re.finditer(r'\b(21\d{8})\b', t):
        v = int(m.group(1))
        if v in rvals:
            ty, n = rvals[v]; uses[ty].add(n); lits[(ty, n)].add(v)
            if ty == 'layout': layout_src[n].add(f)
        else:
            unnamed.append((f, v))
uses['id'] -= {'home', 'content', 'message', 'title', 'icon', 'list', 'text1', 'text2', 'button1', 'button2', 'button3', 'checkbox', 'empty', 'summary'} & set()
out = collections.defaultdict(list)
def words(n):
    n = re.sub(r'([a-z])([A-Z])', r'\1 \2', n).replace('_', ' ').strip()
    return (n[:1].upper() + n[1:]) if n else n
def color_for(n):
    h = int(hashlib.md5(n.encode()).hexdigest()[:6], 16)
    l = n.lower()
    if 'text' in l or 'title' in l or 'font' in l: return '#FF%02X%02X%02X' % (0x20 + (h & 0x1f), 0x20 + ((h >> 5) & 0x1f), 0x20 + ((h >> 10) & 0x1f))
    if 'bg' in l or 'background' in l: return '#FF%02X%02X%02X' % (0xe0 + (h & 0x1f), 0xe0 + ((h >> 5) & 0x1f), 0xe0 + ((h >> 10) & 0x1f))
    return '#FF%06X' % h
def png(path, n):
    c = color_for(n)[3:]; r, g, b = int(c[0:2], 16), int(c[2:4], 16), int(c[4:6], 16)
    w = h = 24
    raw = b''.join(b'\x00' + bytes([r, g, b, 255]) * w for _ in range(h))
    def chunk(k, d): return struct.pack('>I', len(d)) + k + d + struct.pack('>I', zlib.crc32(k + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
ANDROID_WIDGETS = set('View ViewGroup TextView ImageView Button ImageButton EditText CheckBox RadioButton RadioGroup Switch ProgressBar SeekBar ListView GridView ScrollView HorizontalScrollView LinearLayout RelativeLayout FrameLayout TableLayout Space Spinner WebView ViewStub CheckedTextView ToggleButton ViewFlipper ViewSwitcher NumberPicker DatePicker TimePicker AbsListView ExpandableListView RatingBar Chronometer TextClock'.split())
def view_tag(cls, f, t):
    cls = cls.split('<')[0]
    cls = {'ViewGroup': 'FrameLayout', 'AbsListView': 'ListView'}.get(cls, cls)
    if cls in ANDROID_WIDGETS: return cls
    if '.' in cls and cls[0].islower(): return cls
    m = re.search(r'import ([\w.]+\.' + re.escape(cls) + r');', t)
    if m: return m.group(1)
    pkg = re.search(r'package ([\w.]+)', t)
    if pkg and os.path.exists('src/main/java/' + pkg.group(1).replace('.', '/') + '/' + cls + '.java'): return pkg.group(1) + '.' + cls
    return 'View'
def layout_views(files):
    views = {}
    for f in files:
        t = open(f, errors='replace').read()
        fields = dict((n, ty) for ty, n in re.findall(r'([A-Z][\w.]*(?:<[^>;=]*>)?)\s+(\w+)\s*[;=]', t))
        for m in re.finditer(r'findViewById\((?:[\w.]*R\.id\.(\w+)|(21\d{8}))\)', t):
            n = m.group(1) or (rvals.get(int(m.group(2)), (None, None))[1] if m.group(2) else None)
            if not n: continue
            before = t[max(0, m.start() - 200):m.start()]
            c = re.search(r'\((\w[\w.]*)\)\s*(?:\(\s*)?[\w.()]*$', before)
            a = re.search(r'(\w[\w.]*)(?:<[^>]*>)?\s+\w+\s*=\s*[\w.()]*$', before)
            fa = re.search(r'(?:this\.)?(\w+)\s*=\s*[\w.()]*$', before)
            cls = (c and c.group(1)) or (a and a.group(1)) or (fa and fields.get(fa.group(1))) or 'View'
            views.setdefault(n, view_tag(cls, f, t))
    return views
made = collections.Counter()
def need(ty, n):
    return n not in have[ty] and n not in have.get({'styleable': 'styleable'}.get(ty, ty), ())
styleables = collections.defaultdict(set)
arrays = set(n for n in uses['styleable'] if '_' not in n) | styleable_arrays
for n in arrays:
    styleables[n]
for n in sorted(uses['styleable'] - arrays):
    for s in sorted(arrays, key=len, reverse=True):
        if n != s and n.startswith(s + '_'):
            styleables[s].add(n[len(s) + 1:]); styleables.pop(n, None); break
for ty in sorted(uses):
    for n in sorted(uses[ty]):
        if ty == 'styleable': continue
        if not need(ty, n): continue
        have[ty].add(n); made[ty] += 1
        if ty == 'string': out['strings'].append(f'<string name="{n}">{words(n)}</string>')
        elif ty == 'plurals': out['strings'].append(f'<plurals name="{n}"><item quantity="one">%d {words(n)}</item><item quantity="other">%d {words(n)}</item></plurals>')
        elif ty == 'color': out['colors'].append(f'<color name="{n}">{color_for(n)}</color>')
        elif ty == 'dimen': out['dimens'].append(f'<dimen name="{n}">{"14sp" if ("text" in n or "font" in n) and "size" in n else "8dp"}</dimen>')
        elif ty == 'id': out['ids'].append(f'<item type="id" name="{n}"/>')
        elif ty == 'bool': out['misc'].append(f'<bool name="{n}">false</bool>')
        elif ty == 'integer': out['misc'].append(f'<integer name="{n}">0</integer>')
        elif ty == 'array': out['misc'].append(f'<string-array name="{n}"/>')
        elif ty == 'style': out['misc'].append(f'<style name="{n}"/>')
        elif ty == 'attr': out['attrs'].append(f'<attr name="{n}" format="reference|color|dimension|boolean|integer|float|string"/>')
        elif ty in ('drawable', 'mipmap'):
            os.makedirs(f'{RES}/{ty}', exist_ok=True); png(f'{RES}/{ty}/{n}.png', n)
        elif ty == 'layout':
            os.makedirs(f'{RES}/layout', exist_ok=True)
            vs = layout_views(layout_src.get(n, ()))
            body = ''.join(f'\n    <{c} android:id="@+id/{i}" android:layout_width="match_parent" android:layout_height="wrap_content"/>' for i, c in vs.items())
            open(f'{RES}/layout/{n}.xml', 'w').write(f'<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="match_parent" android:layout_height="match_parent" android:orientation="vertical">{body}\n</LinearLayout>\n')
            for i in vs: have['id'].add(i)
        elif ty in ('anim', 'animator'):
            os.makedirs(f'{RES}/{ty}', exist_ok=True)
            body = '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="200" android:fromAlpha="1" android:toAlpha="1"/>' if ty == 'anim' else '<objectAnimator xmlns:android="http://schemas.android.com/apk/res/android" android:duration="200" android:propertyName="alpha" android:valueFrom="1" android:valueTo="1" android:valueType="floatType"/>'
            open(f'{RES}/{ty}/{n}.xml', 'w').write(body + '\n')
        elif ty == 'interpolator':
            os.makedirs(f'{RES}/interpolator', exist_ok=True)
            open(f'{RES}/interpolator/{n}.xml', 'w').write('<linearInterpolator xmlns:android="http://schemas.android.com/apk/res/android"/>\n')
        elif ty == 'menu':
            os.makedirs(f'{RES}/menu', exist_ok=True)
            open(f'{RES}/menu/{n}.xml', 'w').write('<menu xmlns:android="http://schemas.android.com/apk/res/android"/>\n')
        elif ty == 'raw':
            os.makedirs(f'{RES}/raw', exist_ok=True); open(f'{RES}/raw/{n}', 'w').write('')
        elif ty == 'xml':
            print('write by hand: xml/' + n)
        else:
            print('unknown type', ty, n)
for s, attrs in sorted(styleables.items()):
    if not need('styleable', s): continue
    have['styleable'].add(s); made['styleable'] += 1
    body = ''
    for a in sorted(attrs):
        if a.startswith('android_'): body += f'<attr name="android:{a[8:]}"/>'
        elif a in have['attr'] or a in uses['attr']: body += f'<attr name="{a}"/>'
        else: body += f'<attr name="{a}" format="reference|color|dimension|boolean|integer|float|string"/>'; have['attr'].add(a)
    out['attrs'].append(f'<declare-styleable name="{s}">{body}</declare-styleable>')
TYPEBYTE = {}
for (ty, n), vs in sorted(lits.items()):
    for v in vs:
        if v in pinned: continue
        if ty in ('anim', 'attr'):
            print(f'not pinned (aapt 1 puts attr first): {ty}/{n} 0x{v:08x}, use R.{ty}.{n}'); continue
        pinned.add(v)
        out['public'].append(f'<public type="{ty}" name="{n}" id="0x{v:08x}"/>')
for k, lines in out.items():
    p = f'{RES}/values/{k}_{part}.xml'
    old = open(p).read().replace('</resources>\n', '').replace('</resources>', '') if os.path.exists(p) else '<resources>\n'
    open(p, 'w').write(old + '\n'.join(lines) + '\n</resources>\n')
print('written:', dict(made), 'pins:', len(out['public']))
for f, v in sorted(set(unnamed)):
    print(f'no name in any R file: {v} (0x{v:08x}) in {f}')
