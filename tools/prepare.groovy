// Runs at generate-sources (pom.xml). Does what the Android Gradle plugin would:
// 1. unpacks each AAR and puts its classes.jar on the class path in the AAR's place;
// 2. makes R (the app's and each library's) and the resource APK with aapt, and names them
//    to Robolectric in com/android/tools/test_config.properties;
// 3. lays the files that tools/sources.txt names into the source tree that is compiled.
// With -Dall it compiles every source file instead and prints the errors, without failing.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

import java.nio.file.Files
import java.util.zip.ZipFile

File base = project.basedir
File buildDir = new File(project.build.directory)
boolean all = session.userProperties.containsKey('all') && session.userProperties.getProperty('all') != 'false'
String frameworkRes = project.properties.getProperty('framework.res')

// 1. AARs
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
jarHandler.extension = 'jar'
def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(buildDir, "aar/${a.groupId}-${a.artifactId}-${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists()) {
        dir.deleteDir()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory) return
                File out = new File(dir, e.name)
                out.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { out.bytes = it.bytes }
            }
        }
        // aapt v1 knows <item type="id"/> but not the <id/> tag that newer AARs write
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse(groovy.io.FileType.FILES) { File x ->
            if (x.parentFile.name.startsWith('values') && x.name.endsWith('.xml')) {
                x.text = x.text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            }
        }
        stamp.text = ''
    }
    File jar = new File(dir, 'classes.jar')
    if (!jar.exists()) {
        new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
    }
    String pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)[0][1]
    File rtxt = new File(dir, 'R.txt')
    File res = new File(dir, 'res')
    if ((rtxt.exists() && rtxt.length() > 0) || res.isDirectory()) {
        libraries << [pkg: pkg, res: res]
    }
    a.file = jar
    a.artifactHandler = jarHandler
}

// 2. R and the resource APK
File gen = new File(buildDir, 'generated-sources/r')
gen.deleteDir()
gen.mkdirs()
File manifest = new File(base, 'src/main/AndroidManifest.xml')
File appRes = new File(base, 'src/main/res')
File assets = new File(base, 'src/main/assets')
File apk = new File(buildDir, 'resources.ap_')
// android:lStar (API 31), which AndroidX core 1.6+ declares, is missing from the API 29 framework-res:
// a small extra framework package gives it its real id, so those libraries link
File lstarDir = new File(buildDir, 'lstar')
File lstarApk = new File(lstarDir, 'lstar.apk')
if (!lstarApk.exists()) {
    new File(lstarDir, 'res/values').mkdirs()
    new File(lstarDir, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n'
    new File(lstarDir, 'res/values/attrs.xml').text = '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>\n'
    def p = ['aapt', 'package', '-f', '-x', '-M', new File(lstarDir, 'AndroidManifest.xml').path, '-S', new File(lstarDir, 'res').path,
             '-F', lstarApk.path].execute()
    p.consumeProcessOutput(new StringBuilder(), new StringBuilder())
    if (p.waitFor() != 0) throw new RuntimeException('aapt failed on lstar.apk')
}
def aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen.path, '-M', manifest.path,
            '-I', frameworkRes, '-I', lstarApk.path, '-F', apk.path]
if (appRes.isDirectory()) aapt += ['-S', appRes.path]
libraries.each { if (it.res.isDirectory()) aapt += ['-S', it.res.path] }
if (assets.isDirectory()) aapt += ['-A', assets.path]
// Packages whose R the code names but no AAR brings (stand-in libraries, the app's other names)
def extra = (libraries*.pkg + project.properties.getProperty('r.extra.packages', '').tokenize(', ')).unique()
        .findAll { it != 'com.hilive.live' }
if (extra) aapt += ['--extra-packages', extra.join(':')]
def proc = aapt.execute()
def aaptOut = new StringBuilder()
proc.consumeProcessOutput(aaptOut, aaptOut)
int aaptExit = proc.waitFor()
if (aaptExit != 0) {
    if (!all) throw new RuntimeException("aapt failed:\n" + aaptOut)
    println "aapt failed:\n" + aaptOut
}
File testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_resource_apk=${apk.path}
android_merged_manifest=${manifest.path}
android_merged_assets=${assets.path}
android_custom_package=com.hilive.live
"""

// The server stand-in (stubs/server) compiles with the tests; they reach it at -Dhilive.server
// (pom: surefire argLine), on port <hilive.port><fork number>: test classes run in parallel forks
// (1-4), each with a stand-in of its own; the ports are free at this moment, so parallel builds
// don't collide.
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)
def portFree = { int port -> try { new ServerSocket(port, 0, InetAddress.getLoopbackAddress()).close(); true } catch (IOException e) { false } }
def random = new Random()
int portPrefix = 0
while (portPrefix == 0 || !(1..4).every { portFree(portPrefix * 10 + it) }) {
    portPrefix = 1000 + random.nextInt(5500)
}
project.properties.setProperty('hilive.port', String.valueOf(portPrefix))

// 3. Sources
def sourceFiles = { File root ->
    def found = []
    if (root.isDirectory()) {
        root.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name ==~ /.*\.(java|kt)/) found << it }
    } else if (root.isFile()) {
        found << root
    }
    found
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(gen.path)
if (!all) {
    File srcIn = new File(buildDir, 'src-in')
    srcIn.deleteDir()
    new File(base, 'tools/sources.txt').readLines()*.trim().findAll { it && !it.startsWith('#') }.each { line ->
        File f = new File(base, line)
        if (!f.exists()) throw new RuntimeException("tools/sources.txt names a missing file: " + line)
        sourceFiles(f).each { File s ->
            // kotlinc finds a Java class by its package's folder, so each file is laid by its package
            def pkg = s.name.endsWith('.java') ? (s.getText('UTF-8') =~ /(?m)^package\s+([\w.]+)\s*;/) : null
            File link = new File(srcIn, pkg ? pkg[0][1].replace('.', '/') + '/' + s.name
                    : base.toPath().relativize(s.toPath()).toString())
            link.parentFile.mkdirs()
            Files.createSymbolicLink(link.toPath(), s.toPath())
        }
    }
    srcIn.mkdirs()
    project.addCompileSourceRoot(srcIn.path)
    return
}

// -Dall: compile everything, print each file's errors and a count per folder
def roots = [new File(base, 'src/main/java'), new File(base, 'stubs'), gen].findAll { it.isDirectory() }
def classpath = project.compileClasspathElements.findAll { it != project.build.outputDirectory }
def allFiles = roots.collectMany { sourceFiles(it) }
File ktOut = new File(buildDir, 'all/kotlin')
File javaOut = new File(buildDir, 'all/java')
new File(buildDir, 'all').deleteDir(); ktOut.mkdirs(); javaOut.mkdirs()
def errors = [:].withDefault { [] }
System.setProperty('idea.io.use.nio2', 'true')
def kotlinc = { List<String> sources ->
    def bytes = new ByteArrayOutputStream()
    new org.jetbrains.kotlin.cli.jvm.K2JVMCompiler().exec(new PrintStream(bytes, true, 'UTF-8'),
            (['-d', ktOut.path, '-classpath', classpath.join(File.pathSeparator), '-jvm-target', '17',
              '-no-stdlib', '-no-reflect', '-nowarn', '-Xnullability-annotations=@android.annotation:ignore'] + sources) as String[])
    bytes.toString('UTF-8')
}
// kotlinc writes no class while any .kt file has an error: compile again without the failing
// files, so that javac sees the Kotlin classes that do compile
def kotlinFailed = [] as Set
String kotlinLog = kotlinc(roots*.path)
new File(buildDir, 'all/kotlin.log').text = kotlinLog
for (int pass = 0; pass < 5 && kotlinLog; pass++) {
    int before = kotlinFailed.size()
    kotlinLog.eachLine { l ->
        def m = l =~ /^(?:e: )?(?:file:\/\/)?(\S+?\.kt):(\d+):\d+:? (?:error: )?(.*)$/
        if (m && !l.contains(': warning: ')) {
            String name = new File(base, m[0][1]).absolutePath
            if (pass == 0 || !(name in kotlinFailed)) errors[name] << "${m[0][2]}: ${m[0][3]}"
            kotlinFailed << name
        } else if (pass == 0 && (l.startsWith('e: ') || l.startsWith('error: '))) errors['(kotlin)'] << l
    }
    if (kotlinFailed.size() == before) break
    def rest = allFiles.findAll { it.name.endsWith('.kt') && !(it.absolutePath in kotlinFailed) }
    ktOut.deleteDir(); ktOut.mkdirs()
    kotlinLog = kotlinc(rest*.path + ('-Xjava-source-roots=' + roots*.path.join(',')))
}
def javac = javax.tools.ToolProvider.systemJavaCompiler
def diagnostics = new javax.tools.DiagnosticCollector()
def fileManager = javac.getStandardFileManager(diagnostics, null, java.nio.charset.StandardCharsets.UTF_8)
def javaFiles = allFiles.findAll { it.name.endsWith('.java') }
javac.getTask(null, fileManager, diagnostics,
        ['-d', javaOut.path, '-classpath', (classpath + ktOut.path).join(File.pathSeparator), '-proc:none',
         '-nowarn', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '--release', '17', '-encoding', 'UTF-8'],
        null, fileManager.getJavaFileObjectsFromFiles(javaFiles)).call()
diagnostics.diagnostics.findAll { it.kind == javax.tools.Diagnostic.Kind.ERROR }.each { d ->
    String name = d.source ? new File(d.source.toUri()).path : '(javac)'
    errors[name] << "${d.lineNumber}: ${d.getMessage(Locale.ROOT).readLines()*.trim().join(" ")}"
}
def perFolder = [:].withDefault { 0 }
def filesPerFolder = [:].withDefault { 0 }
errors.keySet().sort().each { String name ->
    String rel = name.startsWith(base.path) ? name.substring(base.path.length() + 1) : name
    println "== ${rel} (${errors[name].size()})"
    errors[name].each { println "  ${it}" }
    String folder = rel.contains('/') ? rel.substring(0, rel.lastIndexOf('/')) : rel
    perFolder[folder] += errors[name].size()
    filesPerFolder[folder] += 1
}
println "== errors per folder (folder: files with errors, errors)"
perFolder.keySet().sort().each { println "${it}: ${filesPerFolder[it]} files, ${perFolder[it]} errors" }
int total = allFiles.size()
println "== ${errors.size()} of ${total} source files have errors; ${errors.values().sum { it.size() } ?: 0} errors"
