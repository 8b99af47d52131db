/*
 * Reads every regular file under the source folder and converts each, by its extension, into a
 * little-endian byte entry. The entries are collected in one insertion-ordered map, which write
 * then lays out as the index and data files, so the index lists resources in packing order with
 * offsets rising. Two static maps carry state across files: entries, which every converter fills,
 * and heightmaps, which heightmap fills and values reads. That is why the .hm files must be packed
 * first. Out does all the byte encoding, and any parse failure stops the run with the resource's
 * name in the message.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Build tool, not part of the app: packs the readable data sources under a folder into the
 * resource pack that MermaidResourceManager reads, assets/index.png (an int count, then per entry
 * an int offset, a string name and an int size) and assets/data.png (the entries one after the
 * other). All values are little-endian; a string is an int byte length and its UTF-8 bytes.
 *
 * Each source file is named after its resource, and its extension tells how it is written:
 * .sp (XML tree), .lang (name line, then key=value lines), .im and .font (line lists),
 * .vs/.fs (GLSL text), .me and .tme (mesh shapes), .box, .an and .cu (numbers), .hm (height map
 * rules), .map (one object a line) and .values (typed numbers; the resource drops ".values").
 * Lines starting with # are comments, except in GLSL.
 *
 * Usage: java tools/Pack.java source-folder asset-folder
 */
public class Pack {

    /**
     * Keyed by resource name. A later file packed under the same name replaces the earlier bytes
     * but keeps the first position, since LinkedHashMap keeps insertion order when a key is put
     * again.
     */
    private static final Map<String, byte[]> entries = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args[0]);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            // Sorting the full paths makes the packing order, and so the pack's bytes, the same on
            // every run whatever order the file system walks in. List.sort is stable, so the
            // .hm-first sort that follows keeps this order within each group.
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        // Height maps first: a .values file may copy one.
        files.sort((a, b) -> Boolean.compare(!a.toString().endsWith(".hm"), !b.toString().endsWith(".hm")));
        for (Path f : files) {
            // The resource name is the relative path with forward slashes and the extension kept,
            // as in buildings/lumbermill_a1.anpz.cu, so source files must be named exactly as the
            // game asks for them.
            String name = root.relativize(f).toString().replace(File.separatorChar, '/');
            try {
                pack(name, Files.readString(f, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                // Wrapping puts the resource name in front of the message. Checked exceptions from
                // the XML parser are not caught and leave main as they are.
                throw new RuntimeException(name + ": " + e.getMessage(), e);
            }
        }
        write(new File(args[1]));
    }

    private static void pack(String name, String text) throws Exception {
        // The extension is the text after the last dot, so for lumbermill_a1.anpz.cu it is cu. A
        // name with no dot gives the whole name, which reaches the default case.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        Out out = new Out();
        switch (ext) {
            // Shaders are stored as one string with comment lines kept, since lines() is not
            // applied to them.
            case "vs": case "fs": out.string(text); break;
            case "sp": splash(out, text); break;
            case "lang": language(out, text); break;
            case "im": images(out, text); break;
            case "font": font(out, text); break;
            // Meshes return early because mesh puts its own entries, possibly several, and nothing
            // is stored under the plain name here.
            case "me": mesh(name, text, false); return;
            case "tme": mesh(name, text, true); return;
            case "box": for (String v : words(text)) out.f(Float.parseFloat(v)); break;
            // Only the first two words are written, as a short and an int; any further words are
            // ignored.
            case "an": { List<String> w = words(text); out.s(Short.parseShort(w.get(0))); out.i(Integer.parseInt(w.get(1))); break; }
            case "cu": curve(out, text); break;
            case "hm": heightmap(name, out, text); break;
            case "map": map(out, text); break;
            // Dropping the last 7 characters removes ".values", so a.b.values is stored as a.b.
            case "values": values(out, text); name = name.substring(0, name.length() - 7); break;
            default: throw new IllegalArgumentException("unknown source type");
        }
        entries.put(name, out.bytes());
    }

    private static void write(File dir) throws IOException {
        dir.mkdirs();
        Out index = new Out();
        Out data = new Out();
        // Each index record is an offset, a name and a size, where the offset is data's length
        // before the entry is appended. Entries of 12 and 8 bytes therefore get offsets 0 and 12.
        index.i(entries.size());
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            index.i(data.size());
            index.string(e.getKey());
            index.i(e.getValue().length);
            data.raw(e.getValue());
        }
        // The check runs before either file is opened, so an index that is too large leaves the
        // previous output files untouched.
        if (index.size() >= 100000) throw new IllegalStateException("index.png over 100000 bytes");
        try (FileOutputStream o = new FileOutputStream(new File(dir, "index.png"))) { o.write(index.bytes()); }
        try (FileOutputStream o = new FileOutputStream(new File(dir, "data.png"))) { o.write(data.bytes()); }
        System.out.println("Packed " + entries.size() + " resources, " + data.size() + " bytes");
    }

    /** Non-comment lines, trimmed, blank ones left out. */
    private static List<String> lines(String text) {
        List<String> res = new ArrayList<>();
        // Splitting on \n alone leaves the \r of CRLF files on each line; strip removes it along
        // with any other surrounding whitespace.
        for (String l : text.split("\n")) {
            l = l.strip();
            if (!l.isEmpty() && !l.startsWith("#")) res.add(l);
        }
        return res;
    }

    private static List<String> words(String text) {
        List<String> res = new ArrayList<>();
        // The words of all lines form one list, so line breaks in .box, .an and .cu files carry no
        // meaning.
        for (String l : lines(text)) for (String w : l.split("\\s+")) res.add(w);
        return res;
    }

    // ---- splash layouts: <Type attr="value">children</Type> ----

    private static void splash(Out out, String text) throws Exception {
        // The whole source is parsed as one XML document, and its root element becomes the top of
        // the record tree.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        node(out, root);
    }

    private static void node(Out out, Element e) {
        // Each element is written as its tag, an attribute count and name/value pairs, then a
        // child count and the children, depth first. Text and comment nodes are dropped, so only
        // the element tree survives.
        out.string(e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        out.i(attrs.getLength());
        for (int i = 0; i < attrs.getLength(); i++) {
            out.string(attrs.item(i).getNodeName());
            out.string(attrs.item(i).getNodeValue());
        }
        // Children are gathered first because their count has to be written before them.
        List<Element> children = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) children.add((Element) c);
        }
        out.i(children.size());
        for (Element c : children) node(out, c);
    }

    // ---- language: the first line is its name, then key=value (the value is kept as written) ----

    private static void language(Out out, String text) {
        List<String[]> pairs = new ArrayList<>();
        String lname = null;
        for (String l : text.split("\n")) {
            // Lines are not stripped here. A blank line or one starting with # is skipped, but an
            // indented # line is read as data, and keys and values keep their spaces; only the
            // language name is stripped.
            if (l.isBlank() || l.startsWith("#")) continue;
            if (lname == null) { lname = l.strip(); continue; }
            int eq = l.indexOf('=');
            // The split is at the first =, so a value may itself contain =. A line with no = makes
            // substring throw, and main reports that with the file name.
            pairs.add(new String[] { l.substring(0, eq), l.substring(eq + 1) });
        }
        out.string(lname);
        out.i(pairs.size());
        for (String[] p : pairs) { out.string(p[0]); out.string(p[1]); }
    }

    // ---- image lists: "texture <key> <atlas px>", then "tag x y w h" in pixels ----

    private static void images(Out out, String text) {
        List<String> ls = lines(text);
        // The header's third word is the atlas size in pixels, and each rectangle is divided by
        // it: with a 1024 atlas, x 256 is stored as 0.25.
        String[] head = ls.get(0).split("\\s+");
        float size = Float.parseFloat(head[2]);
        out.string(head[1]);
        // The count leaves out the header line.
        out.i(ls.size() - 1);
        for (String l : ls.subList(1, ls.size())) {
            String[] w = l.split("\\s+");
            out.string(w[0]);
            for (int i = 1; i <= 4; i++) out.f(Float.parseFloat(w[i]) / size);
        }
    }

    // ---- fonts: "size <atlas px>", then "charcode x y w h" in pixels ----

    private static void font(Out out, String text) {
        List<String> ls = lines(text);
        float size = Float.parseFloat(ls.get(0).split("\\s+")[1]);
        // Fonts write their count as a short, where image lists use an int. Each font entry starts
        // with the character code as an int rather than a tag string.
        out.s((short) (ls.size() - 1));
        for (String l : ls.subList(1, ls.size())) {
            String[] w = l.split("\\s+");
            out.i(Integer.parseInt(w[0]));
            for (int i = 1; i <= 4; i++) out.f(Float.parseFloat(w[i]) / size);
        }
    }

    // ---- meshes ----
    // stride 20 (pos uv) | 28 (pos uv uv2) | 32 (pos uv normal)
    // part <tex1> <tex2>            .tme only: starts the next sub-mesh
    // box x0 y0 z0 x1 y1 z1         six faces, outwards, counter-clockwise
    // quad x0 y0 z0 ... x3 y3 z3    one face, counter-clockwise seen from its front
    // v x y z u v  /  tri a b c     a raw vertex and a raw triangle (part-local indices)
    // repeat n dx dy dz ... end     the shapes between (no nested repeat), n times, moved by (dx,dy,dz) each time

    private static class Mesh {
        List<float[]> verts = new ArrayList<>();
        List<Integer> idx = new ArrayList<>();
    }

    private static void mesh(String name, String text, boolean textured) {
        int stride = 0;
        List<String[]> parts = new ArrayList<>();
        List<Mesh> meshes = new ArrayList<>();
        // A .me file has one mesh from the start. A .tme file has none until its first part line,
        // so a shape before it meets a null mesh and fails.
        Mesh cur = textured ? null : new Mesh();
        if (!textured) meshes.add(cur);
        List<String> ls = lines(text);
        for (int n = 0; n < ls.size(); n++) {
            String[] w = ls.get(n).split("\\s+");
            switch (w[0]) {
                case "stride": stride = Integer.parseInt(w[1]); break;
                // A part's two words are its texture names, written into the .tme entry in part
                // order. A part's place in that list is the number in its sub-mesh name.
                case "part": parts.add(new String[] { w[1], w[2] }); cur = new Mesh(); meshes.add(cur); break;
                case "repeat": {
                    int end = n + 1;
                    while (!ls.get(end).equals("end")) end++;
                    List<String> body = ls.subList(n + 1, end);
                    // Copy r is moved by r times (dx, dy, dz), so copy 0 stays in place: repeat 3
                    // 0 2 0 puts the body at y offsets 0, 2 and 4.
                    for (int r = 0; r < Integer.parseInt(w[1]); r++) {
                        for (String b : body) {
                            shape(cur, b.split("\\s+"), r * Float.parseFloat(w[2]), r * Float.parseFloat(w[3]), r * Float.parseFloat(w[4]));
                        }
                    }
                    // Setting n to the end line lets the loop's n++ resume after it.
                    n = end;
                    break;
                }
                default: shape(cur, w, 0, 0, 0);
            }
        }
        if (textured) {
            Out tme = new Out();
            tme.i(parts.size());
            for (String[] p : parts) { tme.string(p[0]); tme.string(p[1]); }
            // The .tme entry holds only the part count and the texture pairs. The geometry of part
            // m goes under name + m + ".me", so walls.tme part 0 becomes walls.tme0.me.
            entries.put(name, tme.bytes());
        }
        for (int m = 0; m < meshes.size(); m++) {
            String me = textured ? name + m + ".me" : name;
            Mesh mesh = meshes.get(m);
            Out info = new Out();
            Out geo = new Out();
            // info's first int is the total number of floats and its second the index count. A box
            // at stride 32 gives 24 × 8 = 192 floats and 36 indices.
            int floats = stride / 4;
            info.i(mesh.verts.size() * floats);
            info.i(mesh.idx.size());
            // geo starts with the stride as a short, then the vertices, then the indices as
            // shorts, so an index above 32767 does not survive the cast.
            geo.s((short) stride);
            for (float[] v : mesh.verts) {
                // Every vertex writes position and uv. Stride 28 repeats the same uv as its second
                // set, and stride 32 adds the normal.
                geo.f(v[0]); geo.f(v[1]); geo.f(v[2]); geo.f(v[3]); geo.f(v[4]);
                if (stride == 28) { geo.f(v[3]); geo.f(v[4]); }
                if (stride == 32) { geo.f(v[5]); geo.f(v[6]); geo.f(v[7]); }
            }
            for (int i : mesh.idx) geo.s((short) i);
            entries.put(me + ".i", info.bytes());
            entries.put(me, geo.bytes());
        }
    }

    private static void shape(Mesh m, String[] w, float dx, float dy, float dz) {
        float[] a = new float[w.length - 1];
        // Every word after the keyword is parsed as a float, tri indices included, which are cast
        // back to int below.
        for (int i = 1; i < w.length; i++) a[i - 1] = Float.parseFloat(w[i]);
        switch (w[0]) {
            // A raw vertex gets the upward normal (0, 1, 0), which is written only at stride 32.
            // The repeat offset moves its position but not its uv.
            case "v": m.verts.add(new float[] { a[0] + dx, a[1] + dy, a[2] + dz, a[3], a[4], 0, 1, 0 }); break;
            case "tri": m.idx.add((int) a[0]); m.idx.add((int) a[1]); m.idx.add((int) a[2]); break;
            case "quad":
                face(m, new float[][] { { a[0] + dx, a[1] + dy, a[2] + dz }, { a[3] + dx, a[4] + dy, a[5] + dz },
                    { a[6] + dx, a[7] + dy, a[8] + dz }, { a[9] + dx, a[10] + dy, a[11] + dz } });
                break;
            case "box": {
                float x0 = a[0] + dx, y0 = a[1] + dy, z0 = a[2] + dz, x1 = a[3] + dx, y1 = a[4] + dy, z1 = a[5] + dz;
                // Corners run counter-clockwise seen from outside, so face's cross product points
                // outward when x1 > x0 and z1 > z0. For the top face, the edges +z and then to
                // (x1, y1, z1) give (0, 1, 0).
                face(m, new float[][] { { x0, y1, z0 }, { x0, y1, z1 }, { x1, y1, z1 }, { x1, y1, z0 } }); // top
                face(m, new float[][] { { x0, y0, z0 }, { x1, y0, z0 }, { x1, y0, z1 }, { x0, y0, z1 } }); // bottom
                face(m, new float[][] { { x0, y1, z1 }, { x0, y0, z1 }, { x1, y0, z1 }, { x1, y1, z1 } }); // +z
                face(m, new float[][] { { x1, y1, z0 }, { x1, y0, z0 }, { x0, y0, z0 }, { x0, y1, z0 } }); // -z
                face(m, new float[][] { { x1, y1, z1 }, { x1, y0, z1 }, { x1, y0, z0 }, { x1, y1, z0 } }); // +x
                face(m, new float[][] { { x0, y1, z0 }, { x0, y0, z0 }, { x0, y0, z1 }, { x0, y1, z1 } }); // -x
                break;
            }
            default: throw new IllegalArgumentException("unknown shape " + w[0]);
        }
    }

    /** Four corners, counter-clockwise from the front, with uv (0,0) (0,1) (1,1) (1,0). */
    private static void face(Mesh m, float[][] p) {
        // The normal is u × v, with u from corner 0 to corner 1 and v from corner 0 to corner 2.
        // For corners (0,0,0), (0,0,1), (1,0,1) this gives (0, 1, 0).
        float ux = p[1][0] - p[0][0], uy = p[1][1] - p[0][1], uz = p[1][2] - p[0][2];
        float vx = p[2][0] - p[0][0], vy = p[2][1] - p[0][1], vz = p[2][2] - p[0][2];
        float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // If the first three corners lie on one line the normal is zero, and it is left as it is
        // rather than divided by 0.
        if (len > 0) { nx /= len; ny /= len; nz /= len; }
        float[][] uv = { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
        int base = m.verts.size();
        for (int i = 0; i < 4; i++) m.verts.add(new float[] { p[i][0], p[i][1], p[i][2], uv[i][0], uv[i][1], nx, ny, nz });
        // The quad becomes triangles 0-1-2 and 0-2-3 on the four new vertices, offset by base, so
        // the winding of the corner order is kept.
        for (int i : new int[] { 0, 1, 2, 0, 2, 3 }) m.idx.add(base + i);
    }

    // ---- curves: a count n, then one constant if n is 0, else n (time, value) pairs ----

    private static void curve(Out out, String text) {
        List<String> w = words(text);
        // Only the count is an int; every following word is written as a float as it comes. A
        // count of 3 is followed by six floats, and 0 by the one constant.
        out.i(Integer.parseInt(w.get(0)));
        for (String v : w.subList(1, w.size())) out.f(Float.parseFloat(v));
    }

    // ---- height maps: "patches n", "fill h", "rect gx0 gz0 gx1 gz1 h" (grid points, inclusive) ----

    private static final Map<String, float[]> heightmaps = new LinkedHashMap<>();

    private static void heightmap(String name, Out out, String text) {
        int g = 0;
        float[] h = null;
        for (String l : lines(text)) {
            String[] w = l.split("\\s+");
            switch (w[0]) {
                // patches n gives a side of 4n + 1 grid points, so 2 patches give 9 × 9 = 81
                // heights, all 0 until fill or rect. Rules apply in file order, so a later rect
                // overwrites fill.
                case "patches": g = 4 * Integer.parseInt(w[1]) + 1; h = new float[g * g]; break;
                case "fill": java.util.Arrays.fill(h, Float.parseFloat(w[1])); break;
                case "rect": {
                    int x0 = Integer.parseInt(w[1]), z0 = Integer.parseInt(w[2]);
                    int x1 = Integer.parseInt(w[3]), z1 = Integer.parseInt(w[4]);
                    // Index x + z × g stores each row of constant z after the one before. Both
                    // corners are included, so rect 0 0 1 1 sets four points.
                    for (int z = z0; z <= z1; z++) for (int x = x0; x <= x1; x++) h[x + z * g] = Float.parseFloat(w[5]);
                    break;
                }
                default: throw new IllegalArgumentException("unknown rule " + w[0]);
            }
        }
        // The patch count is written back as (g - 1) / 4, followed by the height count and the
        // heights.
        out.i((g - 1) / 4);
        out.i(h.length);
        for (float v : h) out.f(v);
        // Stored under the .hm resource name, extension included, which is the name a heights line
        // in a .values file must give.
        heightmaps.put(name, h);
    }

    // ---- maps: one object a line of key=value words; pos=x,y,z and roty=degrees make its matrix ----

    private static void map(Out out, String text) {
        List<String> ls = lines(text);
        out.i(ls.size());
        for (String l : ls) {
            List<String[]> props = new ArrayList<>();
            float[] pos = { 0, 0, 0 };
            double rot = 0;
            for (String w : l.split("\\s+")) {
                int eq = w.indexOf('=');
                // Each word must contain =. pos and roty feed the matrix, and every other pair is
                // kept in order as a property.
                String k = w.substring(0, eq), v = w.substring(eq + 1);
                if (k.equals("pos")) {
                    String[] p = v.split(",");
                    for (int i = 0; i < 3; i++) pos[i] = Float.parseFloat(p[i]);
                } else if (k.equals("roty")) {
                    rot = Math.toRadians(Double.parseDouble(v));
                } else {
                    props.add(new String[] { k, v });
                }
            }
            out.s((short) props.size());
            for (String[] p : props) { out.string(p[0]); out.string(p[1]); }
            float c = (float) Math.cos(rot), s = (float) Math.sin(rot);
            // A rotation about y laid out column by column, with the position in elements 12 to
            // 14. roty=90 gives c 0 and s 1, so the first column is (0, 0, -1).
            float[] m = { c, 0, -s, 0, 0, 1, 0, 0, s, 0, c, 0, pos[0], pos[1], pos[2], 1 };
            for (float v : m) out.f(v);
        }
    }

    // ---- typed values: "int a b ...", "float a b ...", "repeat n int|float ...",
    //      "heights <.hm resource>" (that map's heights as floats) ----

    private static void values(Out out, String text) {
        for (String l : lines(text)) {
            String[] w = l.split("\\s+");
            int times = 1, from = 0;
            // repeat n moves the type word to index 2 and writes the value list n times: repeat 3
            // int 1 2 gives 1 2 1 2 1 2.
            if (w[0].equals("repeat")) { times = Integer.parseInt(w[1]); from = 2; }
            if (w[from].equals("heights")) {
                // The lookup needs the full .hm resource name, and it finds one only because main
                // packs every .hm file first. times is ignored for heights, which are written
                // once.
                float[] h = heightmaps.get(w[from + 1]);
                if (h == null) throw new IllegalArgumentException("no height map " + w[from + 1]);
                for (float v : h) out.f(v);
                continue;
            }
            for (int t = 0; t < times; t++) {
                for (int i = from + 1; i < w.length; i++) {
                    // The type is checked for each value, so a type word with no values writes
                    // nothing, even when the type is unknown.
                    if (w[from].equals("int")) out.i(Integer.parseInt(w[i]));
                    else if (w[from].equals("float")) out.f(Float.parseFloat(w[i]));
                    else throw new IllegalArgumentException("unknown type " + w[from]);
                }
            }
        }
    }

    /** Little-endian writer. */
    private static class Out {
        /**
         * One 4-byte buffer is reused for every value. clear rewinds it so each put starts at byte
         * 0, and s copies only the first 2 bytes.
         */
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final ByteBuffer bb = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);

        void i(int v) { bb.clear(); bb.putInt(v); bytes.write(bb.array(), 0, 4); }
        void s(short v) { bb.clear(); bb.putShort(v); bytes.write(bb.array(), 0, 2); }
        void f(float v) { bb.clear(); bb.putFloat(v); bytes.write(bb.array(), 0, 4); }
        /**
         * The length is the UTF-8 byte count, not the char count, so "é" is written as 2 followed
         * by two bytes.
         */
        void string(String v) { byte[] b = v.getBytes(StandardCharsets.UTF_8); i(b.length); raw(b); }
        void raw(byte[] b) { bytes.write(b, 0, b.length); }
        int size() { return bytes.size(); }
        byte[] bytes() { return bytes.toByteArray(); }
    }
}
