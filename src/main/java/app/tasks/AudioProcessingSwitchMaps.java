/*
 * Holds three lookup tables, one for each of three audio-processing enums, that turn an enum
 * constant into a small fixed case number from 1 upward. Each table is indexed by the constant's
 * ordinal() and filled once when the class is first loaded. Code that branches on these enums can
 * switch on the looked-up number instead of on the ordinal, so the branch still matches the right
 * constant if the enum's order differs at runtime. Any ordinal not assigned below keeps the array
 * default of 0.
 */
package app.tasks;

import org.webrtc.audio.AudioProcessingImplementation;
import org.webrtc.audio.AudioProcessingMode;
import org.webrtc.audio.AudioProcessingOptionsResult;

public abstract class AudioProcessingSwitchMaps {
    /**
     * Indexed by AudioProcessingOptionsResult.Code ordinal; APPLIED maps to 1 through APPLY_FAILED
     * to 6.
     */
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingOptionsResult$Code;
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingMode;
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingImplementation;

    static {
        // Sizing by values().length keeps every ordinal of the loaded enum in range, even if that
        // enum has more constants than are listed here.
        int[] codeMap = new int[AudioProcessingOptionsResult.Code.values().length];
        // Each assignment has its own try so that a constant missing from the enum at runtime
        // (NoSuchFieldError) skips only that entry; the others are still filled.
        try {
            codeMap[AudioProcessingOptionsResult.Code.APPLIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.STORED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.REJECTED_REMOTE_TRACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.REJECTED_INVALID_COMBINATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.REJECTED_PLATFORM_UNAVAILABLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.APPLY_FAILED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingOptionsResult$Code = codeMap;
        // Same pattern for the mode enum: PLATFORM maps to 1, SOFTWARE to 2, AUTOMATIC to 3.
        int[] modeMap = new int[AudioProcessingMode.values().length];
        try {
            modeMap[AudioProcessingMode.PLATFORM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[AudioProcessingMode.SOFTWARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[AudioProcessingMode.AUTOMATIC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingMode = modeMap;
        // The implementation enum maps UNKNOWN to 1 through SOFTWARE_AND_PLATFORM to 5.
        int[] implementationMap = new int[AudioProcessingImplementation.values().length];
        try {
            implementationMap[AudioProcessingImplementation.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            implementationMap[AudioProcessingImplementation.DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            implementationMap[AudioProcessingImplementation.SOFTWARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            implementationMap[AudioProcessingImplementation.PLATFORM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            implementationMap[AudioProcessingImplementation.SOFTWARE_AND_PLATFORM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingImplementation = implementationMap;
    }
}
