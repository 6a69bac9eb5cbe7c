package app.drive;

import app.model2.StringPair;

import http.HttpRequest;

import java.util.List;

public class SyncHandler extends HttpRequest {
    public SyncHandler(String rootPath, SessionFactory sessions, List<StringPair> mapping) {
        // Same shape as AuthHandler, but with DriveItem as the only class.
        super(rootPath, sessions, mapping, DriveItem.class);
    }
}
