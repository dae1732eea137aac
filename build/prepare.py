#!/usr/bin/env python3
"""Android steps that Maven has no plugin for, run at generate-sources:
unpacks each AAR (classes onto the class path, res and assets collected), fixes the library classes that can't load
on the JVM, runs Debian's aapt to make R and the resources apk, and writes Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
APP_ASSETS = os.path.join(ROOT, 'src/main/assets')
REMAP = ('io/github/scwang90/',)          # compiled against the old support library
JAVA7 = ('com/tencent/mm/opensdk/',)      # Java 7 classes without StackMapTable
STUBS = os.path.join(ROOT, 'stubs/lib')


def replaced(entry):
    """A stand-in in stubs/lib takes the place of the library class of the same name."""
    return entry.endswith('.class') and os.path.exists(os.path.join(STUBS, entry[:-6].split('$')[0] + '.java'))


def read_list(name):
    with open(os.path.join(T, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_classes(aar, z, dest):
    jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
    for n in jars:
        tmp = os.path.join(T, 'aar-jars', os.path.basename(aar) + '-' + n.replace('/', '_'))
        os.makedirs(os.path.dirname(tmp), exist_ok=True)
        with open(tmp, 'wb') as f:
            f.write(z.read(n))
        if any(k in aar for k in REMAP):
            asm = open(os.path.join(T, 'asm.txt')).read().strip()
            subprocess.run(['java', '-cp', asm, os.path.join(ROOT, 'build/FixClasses.java'), tmp, dest], check=True)
            continue
        with zipfile.ZipFile(tmp) as j:
            for e in j.namelist():
                if e.endswith('/') or e.startswith('META-INF/') and not e.startswith('META-INF/services/') or replaced(e):
                    continue
                data = j.read(e)
                if any(k in aar for k in JAVA7) and e.endswith('.class') and data[6:8] == b'\x00\x33':
                    data = data[:6] + b'\x00\x32' + data[8:]
                out = os.path.join(dest, e)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f:
                    f.write(data)


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    return re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    base = os.path.join(T, 'aar', name)
    stamp = os.path.join(base, '.done')
    with zipfile.ZipFile(aar) as z:
        if not os.path.exists(stamp):
            shutil.rmtree(base, ignore_errors=True)
            for n in z.namelist():
                if n.startswith(('res/', 'assets/')) or n == 'AndroidManifest.xml':
                    z.extract(n, base)
            for f in glob.glob(os.path.join(base, 'res/values*/*.xml')):
                with open(f, encoding='utf-8') as fh:
                    text = fh.read()
                fixed = fix_values(text)
                if fixed != text:
                    with open(f, 'w', encoding='utf-8') as fh:
                        fh.write(fixed)
            unpack_classes(aar, z, classes_dir)
            open(stamp, 'w').close()
    package = re.search(r'package="([^"]+)"', open(os.path.join(base, 'AndroidManifest.xml'), encoding='utf-8').read()).group(1)
    return base, package


def newest(*paths):
    m = 0
    for p in paths:
        for d, _, files in os.walk(p) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])] if os.path.exists(p) else []:
            for f in files:
                m = max(m, os.path.getmtime(os.path.join(d, f)))
    return m


def main():
    main_aars = read_list('aars.txt')
    test_only = [a for a in read_list('test-aars.txt') if a not in main_aars]
    classes, test_classes = os.path.join(T, 'classes'), os.path.join(T, 'test-classes')
    libs = [unpack(a, classes) for a in main_aars]
    for a in test_only:
        unpack(a, test_classes)

    res_dirs = [d + '/res' for d, _ in libs if os.path.isdir(d + '/res')]
    ids_dir = os.path.join(T, 'ids-overlay/res/values')
    os.makedirs(ids_dir, exist_ok=True)
    ids = set()
    for d in [APP_RES] + res_dirs:
        for f in glob.glob(os.path.join(d, '*/*.xml')):
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(f, encoding='utf-8', errors='ignore').read()))
    with open(os.path.join(ids_dir, 'ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')

    assets = os.path.join(T, 'assets')
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for d in [APP_ASSETS] + [d + '/assets' for d, _ in libs]:
        if os.path.isdir(d):
            shutil.copytree(d, assets, dirs_exist_ok=True)

    apk = os.path.join(T, 'aapt/resources.ap_')
    r_dir = os.path.join(T, 'r')
    if not os.path.exists(apk) or newest(APP_RES, MANIFEST, APP_ASSETS) > os.path.getmtime(apk):
        os.makedirs(os.path.dirname(apk), exist_ok=True)
        shutil.rmtree(r_dir, ignore_errors=True)
        os.makedirs(r_dir + '/src')
        cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST,
               '-I', FRAMEWORK, '-S', APP_RES]
        for d in res_dirs + [os.path.dirname(ids_dir)]:
            cmd += ['-S', d]
        r = subprocess.run(cmd + ['-A', assets, '-J', r_dir + '/src', '-F', apk])
        if r.returncode:
            if os.path.exists(apk):
                os.remove(apk)
            sys.exit(r.returncode)
        # The app's R is compiled once and copied into every library package, the R each library reads.
        subprocess.run(['javac', '-nowarn', '-d', r_dir + '/classes',
                        r_dir + '/src/com/garnevio/rongou/R.java'], check=True)
        packages = sorted({p for _, p in libs} | {'com.garnevio.rongou'})
        asm = open(os.path.join(T, 'asm.txt')).read().strip()
        subprocess.run(['java', '-cp', asm, os.path.join(ROOT, 'build/FixClasses.java'), r_dir + '/classes',
                        classes] + packages, check=True)
        # javac inlines R's ids into the classes compiled against it: without its records, Maven compiles them all again.
        shutil.rmtree(os.path.join(T, 'maven-status'), ignore_errors=True)

    tools = os.path.join(test_classes, 'com/android/tools')
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.garnevio.rongou\n'
                % (apk, MANIFEST))


main()
