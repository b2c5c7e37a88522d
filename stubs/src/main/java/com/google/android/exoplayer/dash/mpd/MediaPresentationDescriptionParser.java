// Stand-in for ExoPlayer 1.x's DASH manifest parser: reads the periods, their adaptation sets
// (typed by contentType or mimeType, of the set or of its representations) and representations.
package com.google.android.exoplayer.dash.mpd;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MediaPresentationDescriptionParser {

    /**
     * The connection URL is ignored here, unlike ExoPlayer's parser, which resolves base URLs
     * against it and reads the segment, format and timing data this stub skips.
     */
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) throws IOException {
        List<Period> periods = new ArrayList<Period>();
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(inputStream, null);
            Period period = null;
            AdaptationSet set = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = xml.getName();
                if ("Period".equals(name)) {
                    period = new Period();
                    periods.add(period);
                } else if ("AdaptationSet".equals(name) && period != null) {
                    set = new AdaptationSet(type(xml));
                    period.adaptationSets.add(set);
                } else if ("Representation".equals(name) && set != null) {
                    int type = type(xml);
                    if (set.type == AdaptationSet.TYPE_UNKNOWN && type != AdaptationSet.TYPE_UNKNOWN) {
                        period.adaptationSets.set(period.adaptationSets.indexOf(set), set = copy(set, type));
                    }
                    set.representations.add(xml.getAttributeValue(null, "id"));
                }
            }
        } catch (XmlPullParserException e) {
            // A plain IOException here, unlike ExoPlayer 1.x, which throws its ParserException,
            // itself an IOException.
            throw new IOException(e);
        }
        if (periods.isEmpty()) {
            throw new IOException("No Period in the manifest");
        }
        return new MediaPresentationDescription(periods);
    }

    private static int type(XmlPullParser xml) {
        String kind = xml.getAttributeValue(null, "contentType");
        if (kind == null) {
            kind = xml.getAttributeValue(null, "mimeType");
        }
        if (kind == null) {
            return AdaptationSet.TYPE_UNKNOWN;
        }
        return kind.startsWith("video") ? AdaptationSet.TYPE_VIDEO : kind.startsWith("audio") ? AdaptationSet.TYPE_AUDIO : AdaptationSet.TYPE_UNKNOWN;
    }

    private static AdaptationSet copy(AdaptationSet set, int type) {
        AdaptationSet typed = new AdaptationSet(type);
        typed.representations.addAll(set.representations);
        return typed;
    }
}
