# Resource step (run by Maven at generate-sources): unpacks the libraries Maven copied to target/aars,
# puts their classes in target/classes (target/aars/test: target/test-classes), compiles their res/
# and the app's with aapt2 and links R.java and target/resources.ap_ for Robolectric.
import glob, io, os, re, subprocess, sys, zipfile

T = os.path.abspath('target')
W = T + '/res-work'
FW = '/usr/share/android-framework-res/framework-res.apk'
IDS = 'src/main/res-stable-ids.txt'
AP = T + '/resources.ap_'
# nothing to do when the APK is newer than every input (a deleted file touches its folder)
ins = [__file__, 'pom.xml', 'src/main/AndroidManifest.xml', IDS, *glob.glob(T + '/aars/**', recursive=True),
       *glob.glob('src/main/res/**', recursive=True), *glob.glob('src/main/assets/**', recursive=True)]
if os.path.exists(AP) and all(os.path.getmtime(p) < os.path.getmtime(AP) for p in ins if os.path.exists(p)):
    sys.exit()


def unjar(src, dest):
    with zipfile.ZipFile(src) as z:
        for n in z.namelist():
            if n.endswith('/') or 'module-info' in n or n.startswith('META-INF/') and 'services/' not in n:
                continue
            p = os.path.join(dest, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as f:
                f.write(z.read(n))


def fix(s, macros):
    # aapt2 2.19 and the API 29 framework know neither <macro> nor android:lStar
    s = re.sub(r'\s*<macro name=.*?</macro>', '', s)
    while '@macro/' in s:
        s = re.sub(r'@macro/(\w+)', lambda m: macros[m[1]], s)
    s = re.sub(r'\s*<item name="android:lStar">.*?</item>|\s+android:lStar="[^"]*"', '', s)
    # keeps the styleable field ColorStateListItem_android_lStar that androidx.core reads
    return s.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')


def compile_res(d, out):
    subprocess.run(['aapt2', 'compile', '--dir', d, '-o', out], check=True)
    return ['-R', out]


for j in glob.glob(T + '/aars/*.jar'):
    unjar(j, T + '/classes')
links, pkgs = [], []
for a in sorted(glob.glob(T + '/aars/*.aar') + glob.glob(T + '/aars/test/*.aar')):
    name = os.path.basename(a)[:-4]
    with zipfile.ZipFile(a) as z:
        names = z.namelist()
        for j in ['classes.jar'] + [n for n in names if n.startswith('libs/') and n.endswith('.jar')]:
            unjar(io.BytesIO(z.read(j)), T + ('/test-classes' if '/test/' in a else '/classes'))
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')
               and int((re.search(r'-v(\d+)/', n) or [0, 0])[1]) < 30]
        if not res:
            continue
        pkgs.append(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode())[1])
        xml = {n: z.read(n).decode() for n in res if n.endswith('.xml')}
        macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', ''.join(xml.values())))
        for n in res:
            p = f'{W}/{name}/{n}'
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as f:
                f.write(fix(xml[n], macros).encode() if n in xml else z.read(n))
    links += compile_res(f'{W}/{name}/res', f'{W}/{name}.zip')

if os.path.isdir('src/main/res'):
    links += compile_res('src/main/res', W + '/app.zip')
subprocess.run(['aapt2', 'link', '-I', FW, '--manifest', 'src/main/AndroidManifest.xml', '--auto-add-overlay',
                *links, '--java', T + '/generated-sources/r', '--extra-packages', ':'.join(sorted(set(pkgs))),
                *(['--stable-ids', IDS] if os.path.exists(IDS) else []), '-A', 'src/main/assets', '-o', AP], check=True)

os.makedirs(T + '/test-classes/com/android/tools', exist_ok=True)
with open(T + '/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write(f'android_resource_apk={AP}\nandroid_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
            f'android_custom_package=jalrotec.alvolia\n')
