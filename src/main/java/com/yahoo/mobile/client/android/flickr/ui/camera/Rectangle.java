/*
 * Builds a unit square textured quad for OpenGL ES 1.0, shifted so that the given point sits at
 * the origin, and draws it as a four-vertex triangle strip. The constructor fills direct,
 * native-order vertex, texture-coordinate and index buffers once; draw hands them to GL on every
 * call.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.graphics.PointF;
import android.opengl.GLES10;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Rectangle
{
    private static final int VERTS = 4;
    
    private PointF mCenter;

    private FloatBuffer mFVertexBuffer;
    private FloatBuffer mTexBuffer;
    private ShortBuffer mIndexBuffer;
    
    public Rectangle(float x, float y)  {
        mCenter = new PointF(0.5f, 0.5f);
        mCenter.x = x;
        mCenter.y = 1.f - y; // fix the difference between gl and surfaceholder
        
        // 4 vertices × 3 floats × 4 bytes = 48 bytes.
        int blen = VERTS * 3 * 4;

        ByteBuffer byteBuf = ByteBuffer.allocateDirect(blen);
        byteBuf.order(ByteOrder.nativeOrder());
        mFVertexBuffer = byteBuf.asFloatBuffer();
        
        // 2*VERTS*4
        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();
        
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS*2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();

        float crd;
        crd = 1.f;
  
        // Corners in strip order: bottom-left, top-left, bottom-right, top-right. With a center of
        // (0.5, 0.5) they are (-0.5,-0.5), (-0.5,0.5), (0.5,-0.5), (0.5,0.5).
        float[] coords = {   
               -mCenter.x, -mCenter.y, 0,
               -mCenter.x, crd - mCenter.y, 0, 
               crd - mCenter.x, -mCenter.y, 0,
               crd - mCenter.x, crd - mCenter.y, 0
        }; 
        
        for (int i = 0; i < VERTS; i++) {
            for (int j = 0; j < 3; j++) {
                mFVertexBuffer.put(coords[i * 3 + j]);
            }
        }
        
        // u = x + cx runs from 0 to 1 across the quad. v = 1 - cy - y gives 1 at the bottom
        // vertices and 0 at the top ones, so the texture is flipped vertically.
        for (int i = 0; i < VERTS; i++) {
            for (int j = 0; j < 2; j++) {
                if(0 == j) {
                    mTexBuffer.put(coords[i * 3 + j] + mCenter.x);
                } else {
                    mTexBuffer.put(crd - mCenter.y - coords[i * 3 + j]);
                }
            }
        }

        for (int i = 0; i < VERTS; i++) {
            mIndexBuffer.put((short) i);
        }

        // Rewinds each buffer so GL reads it from the first element.
        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);
    }

    public void draw(GL10 gl) {
        GLES10.glFrontFace(GLES10.GL_CCW);

        // Cull both front and back faces.
        GLES10.glCullFace(GLES10.GL_FRONT_AND_BACK);

        // The vertex and texture-coordinate client arrays, and the texture to sample, must already
        // be enabled and bound by the caller.
        GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, mFVertexBuffer);

        GLES10.glEnable(GLES10.GL_TEXTURE_2D);
        GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, mTexBuffer);
        GLES10.glDrawElements(GLES10.GL_TRIANGLE_STRIP, VERTS, GLES10.GL_UNSIGNED_SHORT, mIndexBuffer);
    }
}
