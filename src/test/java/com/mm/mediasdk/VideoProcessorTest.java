/*
 * Tests the video processor against an empty 3000 ms clip whose duration is registered with the
 * metadata shadow, and an output asked at 100x70. Each check exports and reads the written file
 * back as text. The JSON after the effect label is the engine command, and the part from the
 * filters label on is the filter chain, so the tests can check audio ratios, cuts, positions,
 * sizes and filter order. The tests cover preparation, edits after prepare, playback state,
 * presets, custom filters, stickers, watermark placement, cropped export, audio mixing and
 * release.
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;

import com.core.glcore.config.Size;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoProcessorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private IVideoProcessor processor;
    private String video;
    private File out;

    @Before
    public void setUp() throws IOException {
        MoMediaManager.init(RuntimeEnvironment.getApplication(), new MoMediaConfig("1.0", 1));
        video = folder.newFile("in.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        out = new File(folder.getRoot(), "out.mp4");
        processor = MoMediaManager.createVideoProcessor();
        // Asks for 100x70; the exports show 96x64, which matches each side being cut down to a
        // multiple of 16.
        processor.setOutVideoInfo(100, 70, 30, 2000000);
    }

    private String export() throws IOException {
        processor.makeVideo(out.getPath());
        return new String(Files.readAllBytes(out.toPath()));
    }

    private JSONObject exportedEffect() throws Exception {
        String text = export();
        // Adding 8 skips the eight characters of the effect label; the JSON ends where the filters
        // line begins.
        return new JSONObject(text.substring(text.indexOf("effect: ") + 8, text.indexOf("\nfilters: ")));
    }

    private String filters() throws IOException {
        String text = export();
        // Keeps the leading newline, which the startsWith and endsWith checks include.
        return text.substring(text.indexOf("\nfilters: "));
    }

    @Test
    public void prepareTurnsVideoAndMusicIntoTheEffectCommand() throws Exception {
        // Music runs from 100 to 900 ms, and the percents 80 and 50 become ratios 0.8 and 0.5.
        assertTrue(processor.prepareVideo(video, "music.mp3", 100, 900, 80, 50));
        JSONObject audio = exportedEffect().getJSONObject("audioEffects");
        assertEquals(video, audio.getJSONObject("audioSource").getString("path"));
        assertEquals(0.8, audio.getJSONObject("audioSource").getDouble("ratio"), 1e-6);
        assertEquals("{\"path\":\"music.mp3\",\"ratio\":0.5,\"startMs\":100,\"endMs\":900}",
                audio.getJSONArray("audioBackgrounds").get(0).toString());
        assertTrue(export().contains("video=96x64 30fps 2000000bps cq true"));

        MoVideo moVideo = new MoVideo();
        moVideo.path = video;
        // A MoVideo with only a path uses its defaults: ratio 1.0 and no background.
        assertTrue(processor.prepareVideo(moVideo));
        audio = exportedEffect().getJSONObject("audioEffects");
        assertEquals(1.0, audio.getJSONObject("audioSource").getDouble("ratio"), 1e-6);
        assertEquals(0, audio.getJSONArray("audioBackgrounds").length());

        moVideo.path = new File(folder.getRoot(), "missing.mp4").getPath();
        // The file doesn't exist, so prepare returns false.
        assertFalse(processor.prepareVideo(moVideo));
    }

    @Test
    public void editsAfterPrepareReachTheCommand() throws Exception {
        // Setting music before any prepare throws.
        assertThrows(RuntimeException.class, () -> processor.setMusic("music.mp3", 0, 500));
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        processor.setMusic("music.mp3", 0, 500);
        processor.updateVideo("other.mp4");
        VideoEffects effects = new VideoEffects();
        effects.setVideoCuts(Collections.singletonList(new VideoCut(0, 1000)));
        processor.setVideoEffect(effects);
        // A 2x speed-up of 0 to 500 ms is stored next to the cuts, and 1200 becomes the export
        // position.
        processor.updateEffect(Collections.singletonList(new TimeRangeScale(0, 500, 2f)), 1200, true);
        JSONObject effect = exportedEffect();
        assertEquals("other.mp4", effect.getString("mediaPath"));
        assertEquals("music.mp3", effect.getJSONObject("audioEffects").getJSONArray("audioBackgrounds")
                .getJSONObject(0).getString("path"));
        assertEquals("{\"videoCuts\":[{\"startMs\":0,\"endMs\":1000}],\"timeRangeScales\":[{\"startMs\":0,\"endMs\":500,\"speed\":2}]}",
                effect.getJSONObject("videoEffects").toString());
        assertTrue(export().contains("position=1200"));

        // This form replaces the cuts and leaves the scale list empty.
        processor.updateEffect(Collections.singletonList(new VideoCut(200, 800)), null, 0, true);
        assertEquals("{\"videoCuts\":[{\"startMs\":200,\"endMs\":800}],\"timeRangeScales\":[]}",
                exportedEffect().getJSONObject("videoEffects").toString());
    }

    @Test
    public void previewPlaysPausesAndSeeksOnceStarted() throws IOException {
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        processor.addSurfaceTexture(new SurfaceTexture(false));
        processor.resume();
        processor.seekVideo(700, false);
        // Before startPreview, playVideo does nothing and returns false.
        assertFalse(processor.playVideo());
        assertFalse(processor.isPlaying());
        processor.startPreview();
        assertTrue(processor.isPlaying());
        processor.pause();
        assertFalse(processor.isPlaying());
        // A seek while paused still moves the export position, here to 700.
        processor.seekVideo(700, false);
        assertTrue(export().contains("position=700"));
        // With auto-play off, playVideo refuses; once it is back on, playVideo starts playback.
        processor.setNeedAutoPlay(false);
        assertFalse(processor.playVideo());
        processor.setNeedAutoPlay(true);
        assertTrue(processor.playVideo());
        assertTrue(processor.isPlaying());
        processor.seek(500, true);
        assertTrue(export().contains("position=500"));
        assertTrue(export().contains("surfaceTexture="));
        processor.stopPreview();
        assertFalse(processor.isPlaying());
        // stopPreview drops the surface texture from the export.
        assertFalse(export().contains("surfaceTexture="));
        processor.restartVideo(null);
        assertTrue(processor.isPlaying());
        // Matches the 3000 ms registered in setUp.
        assertEquals(3000, processor.getDuration());
    }

    @Test
    public void presetFiltersChangeAndTakeTheirIntensity() throws IOException {
        assertThrows(RuntimeException.class, () -> processor.initFilters(null));
        List<MMPresetFilter> presets = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            MMPresetFilter preset = new MMPresetFilter();
            preset.lookupPath = folder.newFile(name).getPath();
            preset.manifestPath = preset.lookupPath + ".json";
            presets.add(preset);
        }
        processor.initFilters(presets);
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        // With no preset chosen, the slot holds NormalFilter.
        assertTrue(filters().contains("SingleLineGroupFilter[NormalFilter]"));
        // isParse false ignores 0.2; setFilterIntensity then sets 0.4.
        processor.changeToFilter(0, false, 0.2f);
        processor.setFilterIntensity(0.4f);
        assertTrue(filters().contains("[MMFilter(a.png 0.4)]"));
        processor.setNextDefaultIntensity(0.6f);
        // Switching with isParse false takes the stored default 0.6, not 0.2.
        processor.changeToFilter(1, false, 0.2f);
        assertTrue(filters().contains("[MMFilter(b.png 0.6)]"));
        // isParse true uses the given 0.3.
        processor.changeToFilter(0, true, 0.3f);
        assertTrue(filters().contains("[MMFilter(a.png 0.3)]"));
    }

    @Test
    public void ownFiltersJoinTheChain() throws IOException {
        processor.setCustomPreviewSizeAndOpenFixSizeMode(new Size(64, 48));
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        // A second prepare doesn't add a second FixedSizeFilter; the chain starts with a single
        // 64x48 one.
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        assertTrue(filters().startsWith("\nfilters: SingleLineGroupFilterPlus[FixedSizeFilter(64x48), SingleLineGroupFilter[NormalFilter], SingleLineGroupFilterPlus["));
        // After prepare, a new size goes in front of the old one instead of replacing it.
        processor.setCustomPreviewSizeAndOpenFixSizeMode(new Size(32, 32));
        assertTrue(filters().contains("[FixedSizeFilter(32x32), FixedSizeFilter(64x48)"));
        BasicFilter own = new BasicFilter();
        processor.addFilter(own);
        // One addFilter and two addSpecialFilter entries put three BasicFilters at the tail.
        processor.addSpecialFilter(Arrays.asList(own, own));
        assertTrue(filters().endsWith("StickerAdjustFilter(optimized){}], BasicFilter, BasicFilter, BasicFilter]\n"));
        // deleteFilter removes one occurrence, leaving two.
        processor.deleteFilter(own);
        assertTrue(filters().endsWith("{}], BasicFilter, BasicFilter]\n"));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        processor.setBlendBitmap(bitmap, bitmap);
        // Calling setBlendBitmap twice keeps one alpha filter and one blend filter ahead of the
        // sticker filter.
        processor.setBlendBitmap(bitmap, bitmap);
        assertTrue(filters().contains("[BitmapAlphaFilter(on), BitmapBlendFilter, StickerAdjustFilter"));
    }

    @Test
    public void stickersArePlacedTimedAndRemoved() throws IOException {
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        // Sticker id 1 at (0.5, 0.25) starts with rotation 0, scale 1 and no time range.
        processor.addMaskModel(new MaskModel(), 1, 0.5f, 0.25f);
        assertTrue(filters().contains("{1=(0.5,0.25 rotate 0.0 scale 1.0 null)}"));
        // The arguments are position, scale, rotation, then id, as the expected text shows.
        processor.updateMaskModel(new PointF(0.1f, 0.2f), 2f, 90f, 1);
        processor.setStickerTimeRange(1, 100, 200);
        assertTrue(filters().contains("{1=(0.1,0.2 rotate 90.0 scale 2.0 100-200ms)}"));
        processor.removeMaskModel(1);
        // Removing the only sticker leaves the sticker map empty.
        assertTrue(filters().contains("StickerAdjustFilter(optimized){}"));
    }

    private Bitmap watermarkLayer(Bitmap watermark, int gravity) throws Exception {
        processor.addWatermark(watermark, gravity, 2, 3);
        // Reads the private blendFilter field by reflection to get the overlay bitmap.
        Field field = processor.getClass().getDeclaredField("blendFilter");
        field.setAccessible(true);
        return ((BitmapBlendFilter) field.get(processor)).getBlendBitmap();
    }

    @Test
    public void watermarkIsPlacedByGravityOrCoversTheFrame() throws Exception {
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        // Each row holds gravity, x, y of the mark's outer corner, with x margin 2 and y margin 3
        // on a 96x64 frame: 0 is top-left (2, 3), 1 is bottom-left (2, 60), 3 is bottom-right (93,
        // 60) and 2 is top-right (93, 3).
        int[][] corners = {{0, 2, 3}, {1, 2, 64 - 3 - 1}, {3, 96 - 2 - 1, 64 - 3 - 1}, {2, 96 - 2 - 1, 3}};
        for (int[] corner : corners) {
            Bitmap layer = watermarkLayer(mark, corner[0]);
            assertEquals(96, layer.getWidth());
            assertEquals(64, layer.getHeight());
            assertEquals(Color.RED, layer.getPixel(corner[1], corner[2]));
            // Steps 7 pixels toward the frame centre to reach the opposite corner of the 8x8 mark,
            // which is still red.
            assertEquals(Color.RED, layer.getPixel(corner[1] + (corner[1] < 48 ? 7 : -7), corner[2] + (corner[2] < 32 ? 7 : -7)));
            // One pixel outside the mark, horizontally, is transparent.
            assertEquals(0, layer.getPixel(corner[1] + (corner[1] < 48 ? -1 : 1), corner[2]));
        }
        Bitmap large = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        large.eraseColor(Color.BLUE);
        // A 200x100 mark is larger than the frame, and the test expects it to cover the frame from
        // (0, 0) to (95, 63).
        Bitmap layer = watermarkLayer(large, 0);
        assertEquals(Color.BLUE, layer.getPixel(0, 0));
        assertEquals(Color.BLUE, layer.getPixel(95, 63));
    }

    @Test
    public void cropExportAndPreviewModeRestore() throws IOException {
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        processor.addWatermark(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, 0, 0);
        processor.setOnStatusListener(new MRecorderActions.OnProcessProgressListener() {
            public void onProcessProgress(float progress) {
                events.add("progress " + progress);
            }

            public void onProcessFinished() {
                events.add("finished");
            }
        });
        processor.setOnProcessErrorListener((code, message) -> events.add("error"));
        processor.startPreview();
        // The crop 8,8 to 200,50 clipped to the 96x64 frame is 88x42; the expected 80x32 and
        // CutFilter [8,8][88,40] match cutting each side down to a multiple of 16.
        processor.makeVideo(out.getPath(), new Rect(8, 8, 200, 50));
        // Export stops playback and leaves preview mode; progress reports 1.0 before finished.
        assertFalse(processor.isPlaying());
        assertFalse(processor.isPreviewMode());
        assertEquals(Arrays.asList("progress 1.0", "finished"), events);
        String text = new String(Files.readAllBytes(out.toPath()));
        assertTrue(text.contains("video=80x32 30fps 2000000bps cq true"));
        assertTrue(text.contains("previewSize=80x32"));
        assertTrue(text.contains("BitmapBlendFilter, CutFilter[8,8][88,40]]"));
        // Returning to preview restores 96x64 and drops both the crop filter and the watermark
        // filter.
        processor.changeToPreviewMode();
        assertTrue(processor.isPreviewMode());
        text = export();
        assertTrue(text.contains("video=96x64 30fps 2000000bps cq true"));
        assertFalse(text.contains("CutFilter") || text.contains("BitmapBlendFilter"));
        // A missing directory makes the export fail, and the error listener reports it.
        processor.makeVideo(new File(folder.getRoot(), "no/dir/out.mp4").getPath());
        assertEquals("error", events.get(events.size() - 1));
    }

    @Test
    public void audioRatiosReachTheExportAndPitchShiftReports() throws Exception {
        processor.prepareVideo(video, "music.mp3", 0, 500, 80, 50);
        // These override the 80 and 50 percent given at prepare.
        processor.setPlayingSrcAudioRatio(0.3f);
        processor.setPlayingMusicAudioRatio(0.7f);
        processor.setAudioMixMode(true);
        JSONObject audio = exportedEffect().getJSONObject("audioEffects");
        assertEquals(0.3, audio.getJSONObject("audioSource").getDouble("ratio"), 1e-6);
        assertEquals(0.7, audio.getJSONArray("audioBackgrounds").getJSONObject(0).getDouble("ratio"), 1e-6);
        assertTrue(export().contains("audioMix=true"));
        // The callback receives the output path, and mode 2 appears in the export.
        processor.setPitchShiftProcessMode(video, "pitch.mp4", 2, events::add);
        assertEquals(Collections.singletonList("pitch.mp4"), events);
        assertTrue(export().contains("pitchShiftMode=2"));
    }

    @Test
    public void releaseStopsTheEngineWritesTheLogAndRestartRebuilds() throws IOException {
        processor.prepareVideo(video, null, 0, 0, 100, 0);
        processor.restartVideo(null);
        assertTrue(filters().contains("StickerAdjustFilter"));
        processor.startPreview();
        // A null listener still leaves the finish point recorded, because the adapter checks for
        // null before forwarding.
        processor.setOnStatusListener(null);
        export();
        processor.release();
        assertFalse(processor.isPlaying());
        // Release writes the recorded points under the MediaLog tag.
        assertTrue(ShadowLog.getLogsForTag("MediaLog").stream().anyMatch(log -> log.msg.equals("process finished")));
        processor.restartVideo(null);
        String filters = filters();
        // Equal first and last index means the sticker filter appears exactly once after restart,
        // so release followed by restart doesn't stack it.
        assertEquals(filters.indexOf("StickerAdjustFilter"), filters.lastIndexOf("StickerAdjustFilter"));
    }
}
