#!/usr/bin/env python3
"""Lists every class marked @ServiceImpl(X) under META-INF/services/<X's fully qualified name>,
so that java.util.ServiceLoader (and ServiceLocator) finds it.

  python3 build/services.py SOURCES_DIR [SOURCES_DIR ...] OUTPUT_DIR

Reads the .java and .kt files under each SOURCES_DIR and writes OUTPUT_DIR/META-INF/services/*.
X is resolved from the annotation text (when qualified), the file's imports, or the file's package.
"""
import os
import re
import sys

ANNOTATION = re.compile(r'@(?:my\.maya\.android\.sdk\.service_annotation\.)?ServiceImpl\(\s*([\w.]+?)(?:::class|\.class)\s*\)'
                        r'[^{]*?\b(?:class|object)\s+(\w+)', re.S)
PACKAGE = re.compile(r'^\s*package\s+([\w.]+)', re.M)
IMPORT = re.compile(r'^[ \t]*import[ \t]+([\w.]+?)(\.\*)?(?:[ \t]+as[ \t]+(\w+))?[ \t]*;?[ \t]*$', re.M)


def resolve(name, text, package, roots):
    """Returns the binary name of the class written as name in a file with this text."""
    first, _, rest = name.partition('.')
    if not first[0].isupper():
        return name
    target = None
    for m in IMPORT.finditer(text):
        path, star, alias = m.group(1), m.group(2), m.group(3)
        if star:
            if any(os.path.exists(os.path.join(r, path.replace('.', '/'), first + ext))
                   for r in roots for ext in ('.java', '.kt')):
                target = path + '.' + first
        elif (alias or path.rsplit('.', 1)[-1]) == first:
            target = path
            break
    if target is None:
        target = (package + '.' if package else '') + first
    return target + ('$' + rest.replace('.', '$') if rest else '')


def main(args):
    roots, out = args[:-1], args[-1]
    services = {}
    for root in roots:
        for d, _, files in os.walk(root):
            for f in files:
                if not f.endswith(('.java', '.kt')):
                    continue
                text = open(os.path.join(d, f), encoding='utf-8').read()
                if 'ServiceImpl(' not in text:
                    continue
                m = PACKAGE.search(text)
                package = m.group(1) if m else ''
                for a in ANNOTATION.finditer(text):
                    service = resolve(a.group(1), text, package, roots)
                    impl = (package + '.' if package else '') + a.group(2)
                    services.setdefault(service, set()).add(impl)
    folder = os.path.join(out, 'META-INF', 'services')
    os.makedirs(folder, exist_ok=True)
    for service, impls in sorted(services.items()):
        with open(os.path.join(folder, service), 'w') as o:
            o.write(''.join(i + '\n' for i in sorted(impls)))
        print('%s: %s' % (service, ', '.join(sorted(impls))))


if __name__ == '__main__':
    if len(sys.argv) < 3:
        sys.exit(__doc__)
    main(sys.argv[1:])
