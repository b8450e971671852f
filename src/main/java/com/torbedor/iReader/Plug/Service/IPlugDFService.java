package com.torbedor.iReader.Plug.Service;

/** The document feature plug-in: a fingerprint of a piece of text, "0" when it has none. */
public interface IPlugDFService {
    /** How many characters of text getFeatureStr wants. */
    int getDocStrLen();

    String getFeatureStr(String text);
}
