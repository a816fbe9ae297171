// Makes the kotlin-android-extensions compiler plugin (built for kotlin-compiler-embeddable) loadable by
// kotlin-maven-plugin's kotlin-compiler: renames org/jetbrains/kotlin/com/intellij/ to com/intellij/.
// java -cp asm.jar:asm-commons.jar Unshade.java in.jar out.jar
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Unshade {
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                return name.startsWith(FROM) ? TO + name.substring(FROM.length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                } else if (e.getName().startsWith("META-INF/services/")) {
                    data = new String(data, "UTF-8").replace(FROM.replace('/', '.'), TO.replace('/', '.')).getBytes("UTF-8");
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
