package com.app.codev.mysub;

import com.app.codev.mysub.obj.Subtitle;

import java.util.ArrayList;
import java.util.List;

/**
 * An SRT file parsed into cues. Each block is an optional index line, a line
 * "HH:MM:SS,mmm --> HH:MM:SS,mmm" and text lines up to a blank line. A leading BOM and \r are
 * ignored, and a block whose times can't be read is skipped. The file name is not used.
 */
public class SFile {
    private final List<Subtitle> subtitles = new ArrayList<>();

    public SFile(String content) {
        this(content, null);
    }

    public SFile(String content, String name) {
        String[] lines = content.replace("\uFEFF", "").replace("\r\n", "\n").replace('\r', '\n').split("\n");
        int i = 0;
        while (i < lines.length) {
            String line = lines[i++].trim();
            if (!line.contains("-->")) continue;
            String[] times = line.split("-->");
            StringBuilder text = new StringBuilder();
            // Text runs to a blank line, or to the next block's index line when the blank is missing.
            while (i < lines.length && !lines[i].trim().isEmpty()
                    && !(i + 1 < lines.length && lines[i + 1].contains("-->") && lines[i].trim().matches("\\d+"))) {
                if (text.length() > 0) text.append("\n");
                text.append(lines[i++].trim());
            }
            try {
                subtitles.add(new Subtitle(seconds(times[0]), seconds(times[1]), text.toString()));
            } catch (Exception e) {
                // Not a cue line; skipped.
            }
        }
    }

    private static float seconds(String time) throws Exception {
        Timestamp t = new Timestamp(time.trim().split("\\s+")[0].replace('.', ','));
        return t.getHours() * 3600 + t.getMinutes() * 60 + t.getSeconds() + t.getMilliseconds() / 1000f;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }
}
