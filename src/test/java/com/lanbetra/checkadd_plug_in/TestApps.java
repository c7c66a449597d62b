/*
 * Fakes installed apps for the tests. Each given class name becomes an empty public class
 * extending Object, and the classes are written into a dex. That dex is stored as classes.dex in a
 * "<package>.apk" zip inside the test's temporary folder, and the zip is registered with
 * Phone.install along with the ApplicationInfo flags. The APK File is returned so that a test can
 * change its lastModified time.
 */
package com.lanbetra.checkadd_plug_in;

import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.immutable.ImmutableClassDef;
import org.jf.dexlib2.writer.io.MemoryDataStore;
import org.jf.dexlib2.writer.pool.DexPool;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import phone.Phone;

/** Installs apps whose APK's dex holds the given classes. */
final class TestApps {

    static File install(TemporaryFolder folder, String packageName, int flags, String... classNames)
            throws IOException {
        DexPool pool = new DexPool(Opcodes.getDefault());
        for (String className : classNames) {
            // "com.google.ads.AdView" becomes the descriptor "Lcom/google/ads/AdView;". The nulls
            // mean no interfaces, source file, annotations, fields or methods.
            pool.internClass(new ImmutableClassDef("L" + className.replace('.', '/') + ";",
                    AccessFlags.PUBLIC.getValue(), "Ljava/lang/Object;", null, null, null, null, null));
        }
        MemoryDataStore dex = new MemoryDataStore();
        pool.writeTo(dex);
        // newFile throws if the file already exists, so installing the same package twice in one
        // test fails here.
        File apk = folder.newFile(packageName + ".apk");
        // Closing the zip writes its directory, which has to happen before Phone.install or
        // anything else reads the APK.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex.getData());
        }
        Phone.install(packageName, apk, flags);
        return apk;
    }
}
