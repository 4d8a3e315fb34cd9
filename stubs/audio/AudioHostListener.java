// Stand-in for the WebRTC plugin's listener of audio device changes.
package audio;

public interface AudioHostListener {
}
