/*
 * Pairs a string key with an array of int indices, both fixed at construction; the array is stored
 * as passed.
 */
package app.grid;

import java.io.Serializable;

public class KeyedIndices implements Serializable{
    public final String key;
    public final int[] indices;
    public KeyedIndices(String key,int[] indices){
        super();
        this.key=key;
        this.indices=indices;
    }
}
