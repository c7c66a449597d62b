/*
 * Stand-in for the phone's dex reader. Under Robolectric DexFile's native calls return nothing,
 * so this shadow reads the file given to the constructor and lists the class names of every dex
 * in that file (an APK or a bare dex) with dexlib2. The rest of Robolectric's ShadowDexFile stays.
 * src/test/resources/robolectric.properties applies it to every Robolectric run.
 */
package phone;

import dalvik.system.DexFile;

import org.jf.dexlib2.DexFileFactory;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.MultiDexContainer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

@Implements(DexFile.class)
public class DexFileReader extends ShadowDexFile {
    private final List<String> classNames = new ArrayList<>();

    @Implementation
    protected void __constructor__(String fileName) throws IOException {
        MultiDexContainer<?> dexes = DexFileFactory.loadDexContainer(new File(fileName), Opcodes.getDefault());
        for (String entry : dexes.getDexEntryNames()) {
            for (ClassDef classDef : dexes.getEntry(entry).getDexFile().getClasses()) {
                // "Lcom/google/ads/AdView;" becomes "com.google.ads.AdView".
                String type = classDef.getType();
                classNames.add(type.substring(1, type.length() - 1).replace('/', '.'));
            }
        }
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(classNames);
    }
}
