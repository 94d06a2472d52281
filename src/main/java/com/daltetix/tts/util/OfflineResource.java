package com.daltetix.tts.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;

/**
 * The offline voice model of one speaker ("F", "M", "X", "Y"): the text model and the speech
 * model, copied from the assets into the TTS folder so the synthesizer can read them as files.
 */
public class OfflineResource {
    private static final String TEXT_MODEL = "bd_etts_text.dat";
    private static final String SPEECH_MODEL = "bd_etts_speech_%s.dat";

    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        AssetManager assets = context.getApplicationContext().getAssets();
        String dir = TTSFileUtil.createTmpDir(context);
        textFilename = copyAssetFile(assets, dir, TEXT_MODEL);
        modelFilename = copyAssetFile(assets, dir, String.format(SPEECH_MODEL, voiceType.toLowerCase()));
    }

    private String copyAssetFile(AssetManager assets, String dir, String name) throws IOException {
        String dest = dir + File.separator + name;
        TTSFileUtil.copyFromAssets(assets, name, dest, false);
        return dest;
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
