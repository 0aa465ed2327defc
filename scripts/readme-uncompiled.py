# Writes the README section "Classes that don't compile yet" from scripts/uncompiled.sh's list (target/uncompiled.txt),
# by part (../shared/gaps/parts.md): python3 scripts/readme-uncompiled.py target/uncompiled.txt
import re,sys
parts=[]
for line in open('../shared/gaps/parts.md'):
    m=re.match(r'\| (\w+) \|.*\| (`.*`) \|$',line.strip())
    if m: parts.append((m.group(1),[x.replace('/','.') for x in re.findall(r'`([^`]+)`',m.group(2))]))
def part(c):
    for p,pre in parts:
        for x in pre:
            if c.startswith(x): return p
    return 'start'
un=[l.strip() for l in open(sys.argv[1] if len(sys.argv)>1 else 'target/uncompiled.txt') if l.strip()]
from collections import defaultdict
g=defaultdict(list)
for c in un: g[part(c)].append(c)
out=["## Classes that don't compile yet","",
"`.ci/run` fails when a class that doesn't compile is missing here, or a listed one compiles. By part (shared/gaps/parts.md); each part's classes wait for its own issue: they use classes, resources and library calls that aren't mended or written yet (see the Eclipse compiler's messages in `mvn compile`'s output). A Kotlin file listed here stays out of the Kotlin compile.","",
"Known causes: account, ResetPasswordOldUiActivity repeats ResetPasswordActivity and is never opened; its presenter, ResetPasswordOldUiPresenter, is held by nothing, and with no opener no job shows what that presenter would send (the number the screen checks is private to it), so it stays out rather than a guessed repeat of ResetPasswordPresenter.",""]
for p in ['start','messaging','calls','chat','media','social','account','wallet','omnipoint','loyaltyA','loyaltyB']:
    if not g[p]: continue
    out.append(f"### {p} ({len(g[p])})"); out.append("")
    out.append(" ".join(f"`{c}`" for c in sorted(g[p]))); out.append("")
s=open('README.md').read()
open('README.md','w').write(s[:s.index(out[0])]+"\n".join(out)+"\n")
