#!/usr/bin/env bash
# the files that gaps found clean in its last run (target/gaps), without running it again
cd "$(git rev-parse --show-toplevel)"
python3 - <<'PY'
import re
errs=set(re.match(r'(\S+\.java):\d+: error',l).group(1) for l in open('target/gaps/errors.txt',errors='replace') if re.match(r'(\S+\.java):\d+: error',l))
for f in open('target/gaps/files.txt'):
    f=f.strip()
    if f.startswith('src/') and f not in errs: print(f)
PY
