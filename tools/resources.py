#!/usr/bin/env python3
"""Build step run by Maven at generate-sources.

Unpacks the AARs that maven-dependency-plugin copied to target/aars (jars into target/classes,
res into target/aar/<name>/res, made readable by Debian's aapt and its Android 10
framework-res), runs aapt to make R.java and target/resources.apk, writes one R class per library
package that extends the app's R, and writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
APP = 'cool.mixi.dica'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.startswith('META-INF/') and not (name.endswith('.kotlin_module') or '/services/' in name):
                continue
            if not name.endswith('/'):
                z.extract(name, dest)


def fix_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">\s*([^<]*?)\s*</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    return text, macros


def fix_res(src, dest):
    """Copies one AAR's res, dropping API 30+ folders and rewriting what aapt 10 can't read."""
    macros, files = {}, []
    for folder in sorted(os.listdir(src)):
        version = re.search(r'-v(\d+)', folder)
        if version and int(version.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path, out = os.path.join(src, folder, name), os.path.join(dest, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            if folder.startswith('values'):
                text, found = fix_values(text)
                macros.update(found)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
            files.append((out, text))
    for out, text in files:
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        with open(out, 'w', encoding='utf-8') as f:
            f.write(text)


def main():
    libs = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        out = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out + '.tmp')
            for jar in glob.glob(out + '.tmp/classes.jar') + glob.glob(out + '.tmp/libs/*.jar'):
                unpack_jar(jar, os.path.join(TARGET, 'classes'))
            if os.path.isdir(out + '.tmp/res'):
                fix_res(out + '.tmp/res', out + '/res')
            for name in ('R.txt', 'AndroidManifest.xml'):
                if os.path.exists(os.path.join(out + '.tmp', name)):
                    os.makedirs(out, exist_ok=True)
                    shutil.copyfile(os.path.join(out + '.tmp', name), os.path.join(out, name))
            shutil.rmtree(out + '.tmp')
        libs.append(out)

    gen = os.path.join(TARGET, 'generated-sources', 'aapt')
    os.makedirs(gen, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
               '-S', os.path.join(BASE, 'src/main/res')]
    for lib in libs:
        if os.path.isdir(lib + '/res'):
            command += ['-S', lib + '/res']
    command += ['-J', gen, '-F', os.path.join(TARGET, 'resources.apk')]
    if subprocess.call(command) != 0:
        sys.exit('aapt failed')

    r_java = os.path.join(gen, *APP.split('.'), 'R.java')
    with open(r_java, encoding='utf-8') as f:
        text = f.read()
    with open(r_java, 'w', encoding='utf-8') as f:
        f.write(text.replace('public static final class', 'public static class'))

    # Library classes read their own R: give each library package an R whose nested classes
    # extend the app's, which holds every merged resource.
    libr = os.path.join(TARGET, 'generated-sources', 'libr')
    shutil.rmtree(libr, ignore_errors=True)
    for lib in libs:
        if not os.path.exists(lib + '/R.txt') or not os.path.getsize(lib + '/R.txt'):
            continue
        with open(lib + '/AndroidManifest.xml', encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        with open(lib + '/R.txt', encoding='utf-8') as f:
            types = sorted({line.split()[1] for line in f if line.strip()})
        folder = os.path.join(libr, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
            f.write('package %s;\n\npublic final class R {\n' % package)
            for kind in types:
                f.write('    public static final class %s extends %s.R.%s {}\n' % (kind, APP, kind))
            f.write('}\n')

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
            os.path.join(BASE, 'src/main/AndroidManifest.xml'), os.path.join(TARGET, 'resources.apk'), APP))


if __name__ == '__main__':
    main()
