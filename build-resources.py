#!/usr/bin/env python3
"""Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aars, puts their classes
into target/classes, rewrites their res so that Debian's aapt 1 (API-29 framework) reads it, and compiles
the app's and the libraries' resources into target/resources.ap_ with an R.java for each library.
The app's own R.java is hand-written: aapt's copy is only compared with it."""
import glob, os, re, shutil, subprocess, sys, zipfile

T = 'target'
GEN = T + '/generated-sources/r'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = '<attr name="android_lStar" format="float|integer|reference"/>'


def rewrite(path, text, macros):
    for _ in range(3):
        text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
    if '/values' not in path:
        return re.sub(r'\s*android:lStar="[^"]*"', '', text.replace('"@id/', '"@+id/'))
    text = re.sub(r'<macro name="\w+">[^<]*</macro>', '', text)
    text = re.sub(r'<id( [^>]*)/>', r'<item type="id"\1/>', text)
    text = re.sub(r'<dimen( [^>]*)>([^<]*%)</dimen>', r'<item type="dimen"\1>\2</item>', text)
    text = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r' format="[^"]*"', '', m.group()), text)
    if 'android:lStar' in text:
        text = text.replace('android:lStar', 'android_lStar').replace('<resources>', '<resources>' + LSTAR, 1)
    return text


def unpack(aar, res_dirs, packages):
    out = T + '/aar/' + os.path.basename(aar)[:-4]
    shutil.rmtree(out, ignore_errors=True)
    zipfile.ZipFile(aar).extractall(out)
    for jar in glob.glob(out + '/classes.jar') + glob.glob(out + '/libs/*.jar'):
        with zipfile.ZipFile(jar) as z:
            z.extractall(T + '/classes', [n for n in z.namelist() if not n.endswith('module-info.class')])
    files = [f for f in glob.glob(out + '/res/*/*')
             if not re.search(r'-v([3-9]\d)\b', os.path.dirname(f))]
    macros = {}
    for f in files:
        if '/values' in f:
            macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(f).read()))
    for f in files:
        target = f.replace('/res/', '/res-aapt/', 1)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        if f.endswith('.xml'):
            open(target, 'w').write(rewrite(f, open(f).read(), macros))
        else:
            shutil.copy(f, target)
    r_txt = out + '/R.txt'
    if files or (os.path.exists(r_txt) and os.path.getsize(r_txt)):
        packages.append(re.search(r'package="([^"]+)"', open(out + '/AndroidManifest.xml').read()).group(1))
    if files:
        res_dirs.append(out + '/res-aapt')


def ids(java):
    """{class.field: value} of the int fields of an R.java."""
    return {cls + '.' + name: int(value, 0)
            for cls, body in re.findall(r'class (\w+)\s*\{(.*?)\n\s*\}', java, re.S)
            for name, value in re.findall(r'int (\w+)\s*=\s*(\w+);', body)}


def main():
    res_dirs, packages = ['src/main/res'], []
    for aar in sorted(glob.glob(T + '/aars/*.aar')):
        unpack(aar, res_dirs, packages)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-J', GEN, '-F', T + '/resources.ap_',
               '--extra-packages', ':'.join(sorted(set(packages)))]
    for res in res_dirs:
        command += ['-S', res]
    subprocess.run(command, check=True)
    generated = GEN + '/com/calvaro/accountmanager/R.java'
    aapt_ids = ids(open(generated).read())
    os.replace(generated, T + '/aapt-R.java')
    drift = {k: v for k, v in ids(open('src/main/java/com/calvaro/accountmanager/R.java').read()).items()
             if k in aapt_ids and aapt_ids[k] != v}
    if drift:
        sys.exit('R.java and aapt disagree (pin them in res/values/public.xml): %s' % drift)


main()
