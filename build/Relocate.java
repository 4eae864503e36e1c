// Build tool: rewrites the embeddable-flavour kotlin-android-extensions jar (the only flavour on Maven Central)
// to the plain com.intellij packages that kotlin-maven-plugin's compiler uses. Usage: java -cp <asm jars> Relocate.java IN OUT
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Relocate {
    /**
     * Only internal names under FROM change: "org/jetbrains/kotlin/com/intellij/psi/PsiFile" maps
     * to "com/intellij/psi/PsiFile", while "org/jetbrains/kotlin/psi/KtFile" comes back unchanged.
     */
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                return name.startsWith(FROM) ? TO + name.substring(FROM.length()) : name;
            }
        };
        int rewritten = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flag 0 recomputes neither frames nor max stack, because renaming types
                    // leaves both valid and ClassRemapper renames the types inside the frames too.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, remapper), 0);
                    byte[] mapped = w.toByteArray();
                    // A class is counted whenever its rebuilt bytes differ from the input at all,
                    // and that count is what the final line prints.
                    if (!java.util.Arrays.equals(mapped, data)) rewritten++;
                    data = mapped;
                }
                // A fresh entry carries only the name, so size and CRC are worked out again for
                // the rewritten bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        System.out.println("Relocate: " + rewritten + " classes rewritten");
    }
}
