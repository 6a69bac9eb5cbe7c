/*
 * Builds a textured prism mesh from a Verse: its fields give the radius, height and number of
 * sides. The vertex, index and UV arrays are filled either for a special ten-vertex box (shape 11)
 * or for a ring of side vertices on each face plus one centre per face, and then handed to the
 * TexturedMesh setters. A 256×256 texture is then painted with the item image's right half at the
 * top right and its left half, cut to a square, at the top left; the UVs map these two areas onto
 * the end caps.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Arrays;

import app.grid.Candidate;
import app.grid.Score;
import app.images.BitmapLoader;
import app.model.Verse;
import app.util.AppConfig;
import app.util.AppUtils;

/** Mesh grafica che rappresenta la testatura scelta in costruzione */
public class CylinderBitmapBuilder extends TexturedMesh {

    public CylinderBitmapBuilder(Verse v, boolean wide) {
        // Decidi raggio e altezza
        float radius;
        // A zero diameter gives radius 1; otherwise diameter 30 gives radius 15.
        if (v.diameter==0)
            radius = 1;
        else
            radius = (float) v.diameter / 2;
        float height;
        // Without a positive thickness the height is estimated as weight / (average density ×
        // area). For example, weight 10, area 5 and no known materials (average 8.0) give 10 / 40
        // = 0.25.
        if (v.thickness > 0)
            height = (float) v.thickness;
        else {
            // Calcolo un'altezza provvisoria
            double area = AppUtils.getCoinArea(v);
            // A zero area would divide by zero and a zero weight would give a flat mesh, so .1 is
            // used instead.
            if (area==0 || v.weight==0)
                height = .1f;
            else {
                int count = 0;
                double avgWeight = 0;
                for (Score s : v.getFirstItems()) {
                    count++;
                    Candidate c = AppConfig.materialsByCode.get(s.label);
                    // Labels missing from materialsByCode count as 8.0.
                    avgWeight += (c == null) ? 8.0 : c.weight;
                }
                avgWeight = count>0 ? avgWeight/count : 0;
                // No items, or an average of exactly 0, falls back to 8.0, so the divisor below is
                // not zero.
                avgWeight = avgWeight==0 ? 8.0 : avgWeight;
                height = (float) (v.weight / (avgWeight * area));
            }
        }
        // Se il numero di lati non in array, uso il default
        int side = 40;
        // Side mapping: 4–8 keep their value, 10 gives a triangle and 12–15 give 9–12 sides. Every
        // other code, including 11 and 16–18, keeps 40, which approximates a cylinder.
        if (v.shapeA > 3 && v.shapeA < 9)
            side = v.shapeA;
        else if (v.shapeA == 10)
            side = 3;
        else if (v.shapeA > 11 && v.shapeA < 16)
            side = v.shapeA-3;

        // Calcolo arrays
        int stride = 3;
        // There are 2·(side+1) vertices (two rings plus two centres), each with 3 coordinates and
        // 2 UV floats. Each side needs 4 triangles: one per cap and two for the wall. For example,
        // side 6 gives 14 vertices and 72 indices.
        float[] coords = new float[stride *2*(side+1)];
        float[] texc = new float[2*(side +1)*2];
        short[] indices = new short[4* stride *side];
        // Predisponi texture
        Bitmap sourceBitmap = BitmapLoader.loadBitmap(wide,v.parentId,0,0);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        // Calcola vertici per poliedro speciale
        if (v.shapeA == 11) {
            // The longer image side becomes 3 and the other keeps the image's aspect ratio; for
            // example, 400×200 gives w 3 and h 1.5. The box has four corners plus a centre on each
            // face, 16 triangles in all.
            float w=3, h=3;
            if (bitmapWidth > bitmapHeight)
                h = w * bitmapHeight / bitmapWidth;
            else
                w = h * bitmapWidth / bitmapHeight;
            // Vertici
            coords = new float[]{
                    w/2,-height/2,h/2f,      //0
                    -w/2,-height/2,h/2f,     //1
                    -w/2,-height/2,-h/2f,    //2
                    w/2,-height/2,-h/2f,     //3
                    0,-height/2,0,           //4

                    w/2,height/2,h/2f,      //5
                    -w/2,height/2,h/2f,     //6
                    -w/2,height/2,-h/2f,    //7
                    w/2,height/2,-h/2f,     //8
                    0,height/2,0,           //9
            };
            // UV map
            texc = new float[]{
                    .5f,0,
                    0,0,
                    0,.5f,
                    .5f,.5f,
                    .25f,.25f,
                    1,.5f,
                    .5f,.5f,
                    .5f,0,
                    1,0,
                    .75f,.25f
            };
            // Indici (<endcaps><fianchi>)
            indices = new short[]{
                    // top
                    4,0,1, 4,1,2, 4,2,3, 4,3,0,
                    // base
                    6,5,9, 7,6,9, 8,7,9, 5,8,9,
                    // fianchi
                    6,1,0, 7,2,1, 8,3,2, 5,0,3,
                    0,5,6, 1,6,7, 2,7,8, 3,8,5
            };
        } else {
            // Forma 17: angolo iniziale e passo diversi
            float startingAngle = 0;
            int jumps = side;
            // Shape 17 keeps 40 sides but divides the circle into 72 steps of 5°. Its vertices
            // therefore run from 90° to 285°, while the (p+1)%side wrap still joins the last
            // vertex to the first.
            if (v.shapeA == 17) {
                startingAngle = (float) (Math.PI / 2);
                jumps = (int) (jumps * 1.8);
            }
            // Scala ogni passaggio di S radianti
            double S = 2 * Math.PI / (float) jumps;
            // Forme 16 e 18: raddoppia il raggio lungo il lato maggiore della bitmap
            float xradius = radius;
            // Both checks pass when the width is exactly twice the height, so 400×200 doubles both
            // radii, while 400×100 doubles only xradius.
            if (v.shapeA == 16 || v.shapeA == 18) {
                if (bitmapWidth/2 >= bitmapHeight)
                    xradius *= 2;
            }
            float zradius = radius;
            if (v.shapeA == 16 || v.shapeA == 18) {
                if (bitmapHeight >= bitmapWidth/2)
                    zradius *= 2;
            }
            // Vertici
            for (short p = 0; p < side; p++, startingAngle += S) {
                // Vertex p sits on the bottom ring at y = -height/2, and vertex side+1+p sits
                // directly above it on the top ring.
                coords[p* stride +0] = (float) Math.cos(startingAngle) * xradius;
                coords[p* stride +1] = -height/2;
                coords[p* stride +2] = (float) Math.sin(startingAngle) * zradius;
                coords[(side+1+p)* stride +0] = coords[p* stride +0];
                coords[(side+1+p)* stride +1] = height/2;
                coords[(side+1+p)* stride +2] = coords[p* stride +2];
                // Endcap indices
                indices[p* stride +0] = (short)side;
                indices[p* stride +1] = p;
                indices[p* stride +2] = (short) ((p + 1) % side);
                // The top cap lists its triangles in the opposite order from the bottom cap, so
                // the two caps face opposite ways.
                indices[side *3+p* stride +0] = (short)(side + 1 + (p + 1) % side);
                indices[side *3+p* stride +1] = (short)(side + 1 + p);
                indices[side *3+p* stride +2] = (short)(2*side +1);
                // Face indices
                indices[side *6+p* stride +0] = (short)(side + 1 + (p + 1) % side);
                indices[side *6+p* stride +1] = (short) ((p + 1) % side);
                indices[side *6+p* stride +2] = p;
                indices[side *9+p* stride +0] = p;
                indices[side *9+p* stride +1] = (short)(side + 1 + p);
                indices[side *9+p* stride +2] = (short)(side + 1 + (p + 1) % side);
                // UV-map
                texc[p*2] = (float) Math.cos(startingAngle) * .25f + .25f;
                texc[p*2+1] = .25f - (float) Math.sin(startingAngle) * .25f;
                // Top-ring UVs are the same points moved .5 to the right but written in reverse
                // vertex order: p=0 fills vertex 2·side and p=side-1 fills vertex side+1.
                texc[side*4-p*2] = texc[p*2]+.5f;    // []: X è invertita
                texc[side*4-p*2+1] = texc[p*2+1];
            }
            // Assesta esagoni e ottagoni
            if (side ==6 || side ==8) {
                float x0=coords[0], z0=coords[2];
                for (int p=0; p<side -1; p++) {
                    coords[p* stride +0] = coords[(p+1)* stride +0];
                    coords[p* stride +2] = coords[(p+1)* stride +2];
                    coords[(side+1+p)* stride +0] = coords[p* stride +0];
                    coords[(side+1+p)* stride +2] = coords[p* stride +2];
                }
                coords[(side -1)* stride +0] = x0;
                coords[(side -1)* stride +2] = z0;
                coords[2*side * stride +0] = x0;
                coords[2*side * stride +2] = z0;
            }
            // Vertici centrali delle due basi
            coords[side * stride + 0] = 0;
            coords[side * stride + 1] = -height/2; // cima
            coords[side * stride + 2] = 0;
            coords[(2*side+1) * stride + 0] = 0;
            coords[(2*side+1) * stride + 1] = height/2; // base
            coords[(2*side+1) * stride + 2] = 0;
            // Texture per endcap
            texc[side*2] = .25f;
            texc[side*2+1] = .25f;
            texc[texc.length-2] = .75f;
            texc[texc.length-1] = .25f;
        }

        // Assegna arrays
        setIndices(indices);
        setVertices(coords);
        // Colori di vertice bianchi
        float[] color = new float[(side +1)*8];
        Arrays.fill(color, 1.0f);
        setColorData(color);
        setTexCoords(texc);

        // Texture standard in modalità default
        int bitmapSize = 256;
        // Only the top half of this square (v from 0 to .5) is reached by any UV set above.
        bitmap = Bitmap.createBitmap(bitmapSize,bitmapSize,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bitmap predefinita: aumenta la densità del canvas
        if (sourceBitmap == AppUtils.sourceBitmap)
            canvas.setDensity((int) (canvas.getDensity() * 2.2));

        // Dritto con scala ridotta
        Bitmap leftBitmap = AppUtils.getLeftHalf(sourceBitmap);
        leftBitmap = cropAndScale(leftBitmap, side);
        // Rovescio
        int x0 = (int) (bitmapSize/(float)2);
        Bitmap rightBitmap = AppUtils.getRightHalf(sourceBitmap);
        rightBitmap = cropAndScale(rightBitmap, side);
        // Disegna le due parti
        canvas.drawBitmap(rightBitmap, x0, 0, null);
        Matrix matrix = new Matrix();
        if (!v.alignment)
            matrix.postRotate(180f);
        // createBitmap throws IllegalArgumentException if the scaled left half is narrower or
        // shorter than 128 pixels.
        Bitmap rotatedBitmap = Bitmap.createBitmap(leftBitmap, 0, 0,
                x0, x0, matrix, true);
        canvas.drawBitmap(rotatedBitmap, 0, 0, null);

        // Passalo alla scheda grafica
        textureDirty = true;
    }

}
