#!/usr/bin/env python3
"""Approximate reference graph of the project's sources; prints files whose whole closure is error-free.
usage: closure.py ERRORS_FILE [roots...]  (errors file = javac output of a full compile)"""
import os, re, sys, collections
ROOT=os.path.abspath(os.path.join(os.path.dirname(__file__),'..','..'))
ROOTS=[ROOT+'/src/main/java',ROOT+'/stubs/java']
files={}   # fqn -> path
pkgs=collections.defaultdict(set) # pkg -> simple names
for root in ROOTS:
    for dp,dn,fn in os.walk(root):
        for f in fn:
            if f.endswith('.java'):
                p=os.path.join(dp,f)
                rel=os.path.relpath(p,root)[:-5]
                fq=rel.replace('/','.')
                files[fq]=p
                pkg,_,simple=fq.rpartition('.')
                pkgs[pkg].add(simple)
path2fq={v:k for k,v in files.items()}
ident=re.compile(r'[A-Za-z_$][\w$]*(?:\s*\.\s*[A-Za-z_$][\w$]*)*')
strip=re.compile(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\])*"|\'(?:\\.|[^\'\\])*\'',re.S)
def deps(fq):
    src=open(files[fq],encoding='utf-8',errors='replace').read()
    src=strip.sub(' ',src)
    pkg=fq.rpartition('.')[0]
    out=set()
    imports=re.findall(r'^\s*import\s+(static\s+)?([\w.]+)(\.\*)?\s*;',src,re.M)
    wild=[pkg]
    simple_map={}
    for st,name,w in imports:
        if w: wild.append(name); continue
        # find longest prefix that is a file
        parts=name.split('.')
        for i in range(len(parts),0,-1):
            c='.'.join(parts[:i])
            if c in files: out.add(c); simple_map[parts[-1]]=c; break
    body=re.sub(r'^\s*(import|package)\s+[^;]*;','',src,flags=re.M)
    toks=set(re.findall(r'[A-Za-z_$][\w$]*',body))
    for w in wild:
        for s in pkgs.get(w,()):
            if s in toks: out.add(w+'.'+s)
    for m in re.findall(r'\b((?:[a-z_][\w]*\.)+[A-Z][\w$]*)',body):
        if m in files: out.add(m)
    out.discard(fq)
    return out
G={fq:deps(fq) for fq in files}
bad=set()
for line in open(sys.argv[1],errors='replace'):
    m=re.match(r'(\S+\.java):\d+: error',line)
    if m:
        p=os.path.abspath(os.path.join(ROOT,m.group(1)))
        if p in path2fq: bad.add(path2fq[p])
# reverse propagation
rev=collections.defaultdict(set)
for a,ds in G.items():
    for d in ds: rev[d].add(a)
tainted=set(bad); stack=list(bad)
while stack:
    x=stack.pop()
    for y in rev[x]:
        if y not in tainted: tainted.add(y); stack.append(y)
ok=[fq for fq in files if fq not in tainted and files[fq].startswith(ROOT+'/src/main/java')]
for fq in sorted(ok): print(files[fq])
print(len(files),'files;',len(bad),'with errors;',len(tainted),'tainted;',len(ok),'ok',file=sys.stderr)
