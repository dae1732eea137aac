/*
 * Rewrites compiled classes so their references point at new package names, by running each
 * class's bytes through ASM's ClassRemapper. With two arguments it streams a jar entry by entry.
 * Each .class is remapped through MOVES, every other entry is copied byte for byte, and each lands
 * in the output folder at the same relative path. With more arguments it instead takes the R
 * classes from the input folder and writes a copy into each named package, renaming the package
 * part of their names and of the references between them. Both modes create folders as needed and
 * overwrite existing files.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Copies the classes of a jar into a folder, pointing references to the old support library at their androidx and
 * material names: java -cp asm.jar:asm-commons.jar FixClasses.java IN.jar OUT_DIR
 * With packages after OUT_DIR, IN is the folder of the app's compiled R classes, copied into each of those packages.
 */
public class FixClasses {
    /**
     * Prefix pairs are tried top to bottom and the first match wins, so a whole class such as
     * ViewPager must come before the wider android/support/v4/view/ prefix, or it would land in
     * androidx/core/view. The rest of the name is kept, so
     * android/support/v4/view/ViewPager$OnPageChangeListener becomes
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener.
     */
    static final String[][] MOVES = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        // Any package names after the output folder select the R copying mode instead of the jar
        // mode.
        if (args.length > 2) {
            copyR(args);
            return;
        }
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Names arrive as internal names with slashes, and a name that matches no prefix
                // falls through unchanged.
                for (String[] move : MOVES) {
                    if (name.startsWith(move[0])) {
                        return move[1] + name.substring(move[0].length());
                    }
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) {
                    continue;
                }
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flags 0 means frames and max stack and locals are copied as read, not
                    // recomputed, which holds because renaming types does not change them.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // Entry names keep their folders, so the entry a/b/C.class is written to
                // OUT_DIR/a/b/C.class.
                Path out = Paths.get(args[1], e.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }

    static void copyR(String[] args) throws IOException {
        // Lists every file in the app's own package folder under the input folder; the same files
        // are copied once per package argument.
        File[] classes = new File(args[0], "com/garnevio/rongou").listFiles();
        for (int i = 2; i < args.length; i++) {
            // Dots become slashes, so x.y becomes x/y and matches the internal names ASM passes to
            // map.
            String pkg = args[i].replace('.', '/');
            Remapper remapper = new Remapper() {
                @Override
                public String map(String name) {
                    // The 19 characters cut off are the app's package path, so for pkg x/y the
                    // class name ending in /R$string becomes x/y/R$string; the test takes any name
                    // in that package that starts with R.
                    return name.startsWith("com/garnevio/rongou/R") ? pkg + name.substring(19) : name;
                }
            };
            for (File f : classes) {
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(Files.readAllBytes(f.toPath())).accept(new ClassRemapper(writer, remapper), 0);
                Path out = Paths.get(args[1], pkg, f.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
