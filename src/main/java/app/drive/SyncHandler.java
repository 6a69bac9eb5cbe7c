package app.drive;

import app.model2.StringPair;

import handler.TypedHandler;

import java.util.List;

public class SyncHandler extends TypedHandler {
    public SyncHandler(String rootPath, SessionFactory sessions, List<StringPair> mapping) {
        // Same shape as AuthHandler, but with SyncWorker as the only class.
        super(rootPath, sessions, mapping, SyncWorker.class);
    }
}
