#!/usr/bin/env python3
"""Rewrites the README's list of first-commit files that are not in the build from the pom's
exclusion list, keeping the reason already written for a file (or its folder's reason)."""
import re
pom = open('pom.xml').read()
ex = re.findall(r'<exclude>([^<*]+\.java)</exclude>', pom)
readme = open('README.md').read()
start, end = '<!-- excluded:start -->\n', '<!-- excluded:end -->\n'
head, rest = readme.split(start)
old, tail = rest.split(end)
reasons = dict(re.findall(r'^- `([^`]+)`: (.*)$', old, re.M))
default = 'its gaps are not filled yet (open issues)'
lines = ['- `%s`: %s\n' % (f, reasons.get(f, default)) for f in ex]
open('README.md', 'w').write(head + start + ''.join(lines) + end + tail)
print(len(lines), 'files listed')
