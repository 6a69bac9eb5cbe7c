/*
 * Wires a root path, session factory and string-pair mapping into HttpCall, with ParamValidator
 * and SyncListener classes.
 */
package app.drive;

import app.model2.StringPair;

import http.HttpCall;

import http.client.ParamValidator;

import java.util.List;

public class AuthHandler extends HttpCall {
    public AuthHandler(String rootPath, SessionFactory sessions, List<StringPair> mapping) {
        super(rootPath, sessions, mapping, ParamValidator.class, SyncListener.class);
    }
}
