/*
 * Exercises the photo editor under Robolectric with native graphics, using a 20x10 green bitmap
 * and a PNG of it in a temporary folder. Each test runs init against one texture view and reads
 * the chain back through view.getFilter(). The tests check chain order and size, preset
 * intensities, face and body parameters, segment replacement, saving and failure reports. The
 * listener logs every callback so the tests can assert the order of calls and the processing flag
 * at callback time.
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.core.glcore.config.Size;
import com.momo.mcamera.filtermanager.MMPresetFilter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final FastImageGLTextureView view = new FastImageGLTextureView(context);
    private final List<String> events = new ArrayList<>();
    private IImageProcess image;
    private Bitmap bitmap;
    private String png;
    private String save;

    @Before
    public void setUp() throws IOException {
        MoMediaManager.init(context, new MoMediaConfig("1.0", 1));
        image = MoMediaManager.createImageProcessor();
        bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        png = new File(folder.getRoot(), "in.png").getPath();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        save = new File(folder.getRoot(), "out.png").getPath();
        // Records isProcessing inside the callback, so the test can see that it is still true
        // there.
        image.setImageProcessListener(new IImageProcess.ImageProcessListener() {
            public void onProcessCompleted(String savePath) {
                events.add(savePath + " " + image.isProcessing());
            }

            public void onProcessFailed() {
                events.add("failed");
            }
        });
    }

    /**
     * The view holds the chain passed at init, so this sees every later change.
     */
    private List<BasicFilter> chain() {
        return ((SingleLineGroupFilter) view.getFilter()).getFilters();
    }

    @Test
    public void initFromPathOrBitmapSizesTheView() {
        // No file exists at this path, so decoding fails and init returns false.
        assertFalse(image.init(context, png + ".missing", view, save));
        assertTrue(image.init(context, png, view, save));
        // Without a Size, the render size comes from the image, which is 20 wide.
        assertEquals(20, view.getRenderSize().getWidth());
        assertEquals(Color.GREEN, view.getSource().getPixel(0, 0));
        assertEquals("SingleLineGroupFilterPlus[SingleLineGroupFilter[NormalFilter], FaceBodyAdjustFilter{}]",
                view.getFilter().toString());
        // An explicit 40x30 size wins over the bitmap's own 20x10.
        assertTrue(image.init(context, bitmap, view, save, new Size(40, 30)));
        assertEquals(30, view.getRenderSize().getHeight());
        assertSame(bitmap, view.getSource());
        // Still two filters after a second init, because init empties the chain first.
        assertEquals(2, chain().size());
    }

    @Test
    public void presetFiltersOrientationAndLevels() throws IOException {
        assertThrows(RuntimeException.class, () -> image.initFilters(null));
        MMPresetFilter preset = new MMPresetFilter();
        preset.lookupPath = folder.newFile("lookup.png").getPath();
        preset.manifestPath = preset.lookupPath + ".json";
        // Set before init; the shared list makes it visible once init creates the manager.
        image.initFilters(Collections.singletonList(preset));
        image.init(context, bitmap, view, save);
        // isParse false ignores the 0f and takes the default 1.0, which setFilterIntensity then
        // changes to 0.5.
        image.changeToFilter(0, false, 0f);
        image.setFilterIntensity(0.5f);
        assertEquals("SingleLineGroupFilter[SingleLineGroupFilter[MMFilter(lookup.png 0.5)]]", chain().get(0).toString());
        image.setNextDefaultIntensity(0.2f);
        // isParse is false again, so the stored 0.2 is used.
        image.changeToFilter(0, false, 0f);
        assertEquals("SingleLineGroupFilter[SingleLineGroupFilter[MMFilter(lookup.png 0.2)]]", chain().get(0).toString());
        image.setFilterOrientation(true);
        image.setSkinAndLightingLevel(0.1f, 0.2f);
        image.updateBodyWarpAndLegLen(0.3f, 0.4f);
        image.updateBigEyeAndThin(0.5f, 0.6f);
        // Each setter adds a named parameter to the face and body filter at index 1.
        assertEquals("FaceBodyAdjustFilter{bigEye=0.5, bodyWarp=0.3, legLength=0.4, lighting=0.2, "
                + "orientation=true, skin=0.1, thinFace=0.6}", chain().get(1).toString());
    }

    @Test
    public void segmentBackgroundAndFilterAreReplaced() {
        image.init(context, bitmap, view, save);
        Bitmap background = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        image.setSegmentBackground(bitmap);
        // The second call replaces the first background instead of adding another one.
        image.setSegmentBackground(background);
        assertEquals(3, chain().size());
        assertSame(background, ((BitmapBlendFilter) chain().get(2)).getBlendBitmap());
        image.clearSegmentBackground();
        assertEquals(2, chain().size());
        BasicFilter first = new BasicFilter();
        BasicFilter second = new BasicFilter();
        image.switchSegmentFilter(first);
        // Only the newest segment filter remains, at the tail after the face and body filter.
        image.switchSegmentFilter(second);
        assertEquals(3, chain().size());
        assertSame(second, chain().get(2));
    }

    @Test
    public void processDrawsSavesAndReports() {
        image.init(context, png, view, save);
        Bitmap output = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The 20x10 input is stretched over the 40x20 output and saved as PNG, because the save
        // path ends in .png.
        image.startImageProcess(bitmap, output, 40, 20);
        // The callback saw processing still true; it is false once the call returns.
        assertEquals(Collections.singletonList(save + " true"), events);
        assertFalse(image.isProcessing());
        Bitmap saved = BitmapFactory.decodeFile(save);
        assertEquals(40, saved.getWidth());
        // The far corner is green, which shows the stretch filled the whole output.
        assertEquals(Color.GREEN, saved.getPixel(39, 19));

        image.updateSourceImage(png);
        assertEquals(10, view.getSource().getHeight());
        image.updateSourceImage(output);
        assertSame(output, view.getSource());
        image.onResume();
        assertTrue(view.isResumed());
        image.release();
        // release stops the view and drops its source.
        assertFalse(view.isResumed());
        assertNull(view.getSource());

        // The directory doesn't exist, so opening the file fails and the listener gets
        // onProcessFailed.
        image.init(context, bitmap, view, new File(folder.getRoot(), "no/dir/out.png").getPath());
        image.startImageProcess(bitmap, output, 40, 20);
        assertEquals("failed", events.get(1));
    }
}
