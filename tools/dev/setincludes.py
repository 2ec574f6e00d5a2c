#!/usr/bin/env python3
"""Writes the pom's compiler <includes> from a list of source files (one path a line).
A folder all of whose .java files are listed becomes dir/*.java; others are listed singly."""
import os, sys, re, collections
ROOT=os.path.abspath(os.path.join(os.path.dirname(__file__),'..','..'))
SRC=ROOT+'/src/main/java/'
ok=[l.strip() for l in open(sys.argv[1]) if l.strip()]
bydir=collections.defaultdict(set)
for p in ok:
    p=os.path.abspath(p)
    if not p.startswith(SRC): continue
    rel=p[len(SRC):]
    bydir[os.path.dirname(rel)].add(os.path.basename(rel))
okset={os.path.abspath(p)[len(SRC):] for p in ok if os.path.abspath(p).startswith(SRC)}
def whole(d):
    for dp,dn,fn in os.walk(SRC+d):
        for f in fn:
            if f.endswith('.java') and os.path.relpath(os.path.join(dp,f),SRC) not in okset: return False
    return True
inc=[]; covered=set()
for d in sorted(bydir):
    if any(d==c or d.startswith(c+'/') for c in covered): continue
    # climb to the highest ancestor whose whole subtree compiles
    top=None; parts=d.split('/')
    for i in range(1,len(parts)+1):
        a='/'.join(parts[:i])
        if whole(a): top=a; break
    if top: inc.append(top+'/**'); covered.add(top); continue
    allf={f for f in os.listdir(SRC+d) if f.endswith('.java')}
    if bydir[d]>=allf: inc.append(d+'/*.java')
    else: inc += [d+'/'+f for f in sorted(bydir[d])]
pom=open(ROOT+'/pom.xml').read()
body=''.join('            <include>%s</include>\n'%i for i in inc)
head='            <!-- what else to build, for a developer\'s run: -Dbuild.extra.include=some/package/** -->\n'+''.join('            <include>${build.extra.include%s}</include>\n'%x for x in ['','2','3'])+'            <!-- stand-ins that only the tests start (stubs/java) -->\n            <include>standin/**</include>\n            <include>oauth/**</include>\n            <!-- every R class that aapt writes: the aars\' classes use theirs at run time -->\n            <include>**/R.java</include>\n'
pom=re.sub(r'(<includes>\n)(.*?)(          </includes>)',lambda m:m.group(1)+head+body+m.group(3),pom,flags=re.S)
open(ROOT+'/pom.xml','w').write(pom)
print(len(inc),'include lines for',len(ok),'files')
