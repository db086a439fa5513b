/*
 * Walks one session the way a host app would, printing results instead of asserting them. It
 * creates an empty clip and song, registers a 4000 ms duration for the clip and writes two lookup
 * images for the presets. It then drives a video processor from prepare through preview edits and
 * a cropped export. Finally it edits a photo into a JPEG with the image processor. Each processor
 * is released at the end of its part.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import com.immomo.moment.config.MRecorderActions;
import com.mm.mediasdk.utils.RecordUAUtil;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;

/**
 * The library's start: does the host's part (files, bitmaps, init) and walks the editors' jobs.
 * Run with: mvn -q -B test -Dtest=MediaSdkExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSdkExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("mediasdk-example").toFile();
        File video = new File(dir, "clip.mp4");
        File music = new File(dir, "song.mp3");
        video.createNewFile();
        music.createNewFile();
        // A device knows the clip's duration from its container; here it is registered.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        List<MMPresetFilter> presets = new ArrayList<>();
        // Only the lookup images are created; the manifest files are never written.
        for (String name : new String[]{"warm", "cold"}) {
            MMPresetFilter preset = new MMPresetFilter();
            preset.lookupPath = new File(dir, name + ".png").getPath();
            preset.manifestPath = new File(dir, name + ".json").getPath();
            new File(preset.lookupPath).createNewFile();
            presets.add(preset);
        }
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.WHITE);

        // Runs before either processor is created.
        MoMediaManager.init(context, new MoMediaConfig("3.4.0", 340));
        System.out.println("user agent: " + RecordUAUtil.getUserAgent());

        IVideoProcessor videoProcessor = MoMediaManager.createVideoProcessor();
        // Output of 640x360 at 30 fps and 4000000 bits per second, in the order the tests' exports
        // print them.
        videoProcessor.setOutVideoInfo(640, 360, 30, 4000000);
        videoProcessor.initFilters(presets);
        // Music plays from 0 to 3000 ms, with the original sound at 100 percent and the music at
        // 60.
        System.out.println("prepare: " + videoProcessor.prepareVideo(video.getPath(), music.getPath(), 0, 3000, 100, 60));
        System.out.println("duration: " + videoProcessor.getDuration() + " ms");
        videoProcessor.startPreview();
        System.out.println("playing: " + videoProcessor.isPlaying());
        // isParse is true, so preset 1 takes 0.8.
        videoProcessor.changeToFilter(1, true, 0.8f);
        // Adds sticker id 7 at the centre of the frame; the next two calls address it by that id.
        videoProcessor.addMaskModel(new MaskModel(), 7, 0.5f, 0.5f);
        // Moves it to (0.3, 0.6) with scale 1.5 and rotation 30.
        videoProcessor.updateMaskModel(new PointF(0.3f, 0.6f), 1.5f, 30f, 7);
        // The sticker shows from 500 to 2500 ms.
        videoProcessor.setStickerTimeRange(7, 500, 2500);
        videoProcessor.setBlendBitmap(photo, logo);
        // Gravity 3 with margins of 8 and 8; the tests place gravity 3 in the bottom-right corner.
        videoProcessor.addWatermark(logo, 3, 8, 8);
        videoProcessor.setPlayingMusicAudioRatio(0.4f);
        videoProcessor.seek(1200, true);
        videoProcessor.pause();
        System.out.println("playing after pause: " + videoProcessor.isPlaying());
        videoProcessor.setOnStatusListener(new MRecorderActions.OnProcessProgressListener() {
            public void onProcessProgress(float progress) {
                System.out.println("export progress: " + progress);
            }

            public void onProcessFinished() {
                System.out.println("export finished");
            }
        });
        File export = new File(dir, "export.mp4");
        // Crops the export to 480x360 from the top-left. The export leaves preview mode, so
        // changeToPreviewMode below restores it.
        videoProcessor.makeVideo(export.getPath(), new Rect(0, 0, 480, 360));
        // The export is read back as text and printed.
        System.out.println("export file:\n" + new String(Files.readAllBytes(export.toPath())));
        videoProcessor.changeToPreviewMode();
        videoProcessor.release();

        File png = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File saved = new File(dir, "edited.jpg");
        IImageProcess imageProcess = MoMediaManager.createImageProcessor();
        imageProcess.initFilters(presets);
        // Init decodes the PNG written above; the .jpg save path selects JPEG.
        System.out.println("image init: " + imageProcess.init(context, png.getPath(), new FastImageGLTextureView(context), saved.getPath()));
        imageProcess.changeToFilter(0, true, 0.5f);
        imageProcess.setSkinLevel(0.6f);
        imageProcess.updateBigEye(0.3f);
        imageProcess.setImageProcessListener(new IImageProcess.ImageProcessListener() {
            public void onProcessCompleted(String savePath) {
                Bitmap result = BitmapFactory.decodeFile(savePath);
                System.out.println("image saved: " + savePath + " " + result.getWidth() + "x" + result.getHeight());
            }

            public void onProcessFailed() {
                System.out.println("image failed");
            }
        });
        // The 64x48 photo is stretched into a 128x96 output, so the listener prints 128x96.
        imageProcess.startImageProcess(photo, Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888), 128, 96);
        imageProcess.release();
    }
}
