// Stand-in for ExoPlayer's RawResourceDataSource (ExoPlayer is not served here): opens an app's
// raw resource given as rawresource:///<id>.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

public class RawResourceDataSource {
    public static final String RAW_RESOURCE_SCHEME = "rawresource";

    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }

    private final Resources resources;
    private Uri uri;

    public RawResourceDataSource(Context context) {
        this.resources = context.getResources();
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
        Uri uri = dataSpec.uri;
        if (!RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
            throw new RawResourceDataSourceException("URI must use scheme " + RAW_RESOURCE_SCHEME);
        }
        try {
            int id = Integer.parseInt(uri.getLastPathSegment());
            AssetFileDescriptor fd = resources.openRawResourceFd(id);
            if (fd == null) {
                throw new RawResourceDataSourceException("Resource is compressed: " + uri);
            }
            long length = fd.getLength();
            // Unlike ExoPlayer, whose open keeps the descriptor open so that later read calls can
            // stream the resource until close, this stub closes it at once and only reports its
            // length.
            fd.close();
            this.uri = uri;
            return length;
        } catch (NumberFormatException | Resources.NotFoundException | IOException e) {
            throw new RawResourceDataSourceException(String.valueOf(e.getMessage()));
        }
    }

    public Uri getUri() {
        return uri;
    }
}
