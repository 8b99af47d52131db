package com.telrafen.mermaid;

/**
 * La classe Matrix encapsule la notion mathématique de matrice.<p>
 * Une matrice 4x4 est utilisée pour représenter les transformations tridimentionelles dans
 * l'espace homogène pour les graphiques 3D.<p>
 * Note: la matrice est ordonnée en colonne de manière à être directement compatibile avec OpenGL<p>
 * Une matrice est stockée sous la forme d'un tableau primaire de 16 floats
 */ 
public class Matrix {
    
    /**
     * Sixteen floats in column order: element (row r, column c) is at index 4*c + r. getData
     * returns this same array, so writes through it change the matrix.
     */
    protected float [] data;
    
    public Matrix() {
        this.data = new float[16];
        this.setIdentity();
    }
    
    public float[] getData() {
        return this.data;
    }
    
    public String toString() {
        return "Matrix["+this.data[0]+" "+this.data[1]+" "+this.data[2]+" "+this.data[3]+"]"+
                "["+this.data[4]+" "+this.data[5]+" "+this.data[6]+" "+this.data[7]+"]"+
                "["+this.data[8]+" "+this.data[9]+" "+this.data[10]+" "+this.data[11]+"]"+
                "["+this.data[12]+" "+this.data[13]+" "+this.data[14]+" "+this.data[15]+"]";
    }
    
    /**
     * Remplit les valeurs de la matrice
     * @param a premier coefficient
     * @param e second coefficient
     * @param i troisième coefficient
     * @param k quatrième coefficient
     * @param b cinquième coefficient
     * @param f sixième coefficient
     * @param j septième coefficient
     * @param l huitième coefficient
     * @param c neuvième coefficient
     * @param g dixième coefficient
     * @param m onzième coefficient
     * @param o douzième coefficient
     * @param d treizième coefficient
     * @param h quatorzième coefficient
     * @param n quinzième coefficient
     * @param p seizième coefficient
     */
    public void set(float a, float e, float i, float k, float b, float f, float j, float l, float c, float g, float m, float o, float d, float h, float n, float p) {
        // Arguments come column by column: the first four fill column 0, so a, b, c, d form the
        // first row. The translation is therefore d, h, n.
        this.data[0]  = a;
        this.data[1]  = e;
        this.data[2]  = i;
        this.data[3]  = k;
        this.data[4]  = b;
        this.data[5]  = f;
        this.data[6]  = j;
        this.data[7]  = l;
        this.data[8]  = c;
        this.data[9]  = g;
        this.data[10] = m;
        this.data[11] = o;
        this.data[12] = d;
        this.data[13] = h;
        this.data[14] = n;
        this.data[15] = p;
    }
    
    /**
     * Copies the 16 values; afterwards the two matrices share no storage.
     */
    public void copy(Matrix m) {
        for (int j=0; j<16; j++) this.data[j]  = m.data[j];
    }
    
    public void setIdentity() {
        android.opengl.Matrix.setIdentityM(this.data, 0);
    }
    
    /**
     * Sets this = op1 * op2. The library does not support a result that overlaps an operand, so
     * this must not be op1 or op2.
     */
    public void multiplyMM(Matrix op1, Matrix op2) {
        android.opengl.Matrix.multiplyMM(this.data, 0, op1.data, 0, op2.data, 0);
    }
    
    /**
     * Sets res = this * op. res must not be op.
     */
    public void multiplyMV(Vector res, Vector op) {
        android.opengl.Matrix.multiplyMV(res.data, 0, this.data, 0, op.data, 0);
    }
    
    /**
     * Calcule l'inverse d'une matrice.
     * @param m la matrice d'entrée
     */
    public void invert(Matrix m) {
        android.opengl.Matrix.invertM(this.data, 0, m.data, 0);
    }
    
    /**
     * Assigne les composantes de translation de la matrice
     * @param x composante x de la translation
     * @param y composante y de la translation
     * @param z composante z de la translation
     */
    public void translate(float x, float y, float z) {
        // Overwrites only the translation column and keeps rotation and scale. Nothing is added to
        // an existing translation: translate(1,2,3) twice still leaves (1,2,3).
        this.data[12] = x;
        this.data[13] = y;
        this.data[14] = z;
    }
    
    /**
     * Same as translate(x, y, z); the fourth component of v is ignored.
     */
    public void translate(Vector v) {
        this.data[12] = v.data[0];
        this.data[13] = v.data[1];
        this.data[14] = v.data[2];
    }

    /**
     * Assigne une matrice de rotation autour d'un axe
     * @param a angle de rotation en degres
     * @param x composante x de l'axe
     * @param y composante y de l'axe
     * @param z composante z de l'axe
     */
    public void setRotate(float a, float x, float y, float z) {
        // Replaces the whole matrix, including any translation set earlier.
        android.opengl.Matrix.setRotateM(this.data, 0, a, x, y, z);
    }
    
    /**
     * Applique une matrice de scaling en x, y, z
     * @param x scaling en x
     * @param y scaling en y
     * @param z scaling en z
     */
    public void scale(float x, float y, float z) {
        // Scales columns 0, 1 and 2 in place by x, y and z. The result builds on the current
        // content rather than replacing it.
        android.opengl.Matrix.scaleM(this.data, 0, x, y, z);
    }

    /**
     * Transpose la matrice
     * @param m la matrice d'entrée à transposer
     */
    public void transpose(Matrix m) {
        // this must not be m: the library writes the result while it is still reading the source.
        android.opengl.Matrix.transposeM(this.data, 0, m.data, 0);
    }
    
    /**
     * Calcul une matrice de projection
     */
    public void frustrum(float left, float right, float bottom, float top, float near, float far) {
        android.opengl.Matrix.frustumM(this.data, 0, left, right, bottom, top, near, far);        
    }
    
    /**
     * Crée une matrice de projection orthografique
     * @param left xleft
     * @param right xright
     * @param bottom ybottom
     * @param top ytop
     * @param near znear
     * @param far zfar
     */
    public void ortho(float left, float right, float bottom, float top, float near, float far) {
        android.opengl.Matrix.orthoM(this.data, 0, left, right, bottom, top, near, far); 
    }
    
    /**
     * Calcule une matrice de projection en perspective
     * @param fovy la FOV angle en degres
     * @param width la largeur de l'écran
     * @param height la heuteur de l'écran
     * @param near z Near
     * @param far z Far
     */
    public void perspective(float fovy, float width, float height, float near, float far) {
        // height must not be zero. Example: width 800 and height 480 give an aspect of about
        // 1.667.
        float aspect = width / height;
        
        // fovy * pi / 360 is half the vertical angle in radians. Example: fovy 60 and near 1 give
        // tan(30°) ≈ 0.577, so bottom ≈ -0.577 and, with aspect 1.667, left ≈ -0.962.
        float bottom = -near * (float)Math.tan(fovy * 3.1416 / 360.0); 
        float top = -bottom;
        float left = bottom * aspect;
        float right = top * aspect;

        this.setIdentity();
        this.frustrum(left, right, bottom, top, near, far);
    }
    
    
    /*
     * Crée une matrice look-at dont les trois premières colonnes sont
     * side, up et forward
     */
    public void setLookAt(Vector forward, Vector side, Vector up) {
        // Columns 0-2 are side, up and forward, and their w components are dropped. The last
        // column is (0,0,0,1), so the result holds no translation.
        this.data[0]  = side.data[0];
        this.data[1]  = side.data[1];
        this.data[2]  = side.data[2];
        this.data[3]  = 0;

        this.data[4]  = up.data[0];
        this.data[5]  = up.data[1];
        this.data[6]  = up.data[2];
        this.data[7]  = 0;

        this.data[8]  = forward.data[0];
        this.data[9]  = forward.data[1];
        this.data[10] = forward.data[2];
        this.data[11] = 0;

        this.data[12] = 0;
        this.data[13] = 0;
        this.data[14] = 0;
        this.data[15] = 1;
    }
    
}
