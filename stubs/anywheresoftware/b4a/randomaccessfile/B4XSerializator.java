// Stand-in for the B4J runtime's B4XSerializator (the B4J runtime libraries can't be had here): a
// small self-made binary format for null, Strings, numbers, Booleans, byte arrays, other arrays
// (read back as Object[]), lists (ArrayList) and maps (Map.MyMap, order kept).
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Each value is written as a one-byte type tag followed by its data, recursing into arrays, lists
 * and maps after unwrapping any wrapper. This tagged layout is the stub's own and not B4J's
 * B4XSerializator format. Objects of any other kind, such as B4X custom types, which B4J can
 * serialize, throw IOException here.
 */
public class B4XSerializator {
	private static final int NULL = 0, STRING = 1, INT = 2, LONG = 3, DOUBLE = 4, FLOAT = 5, BOOLEAN = 6, BYTES = 7,
			ARRAY = 8, LIST = 9, MAP = 10, SHORT = 11, BYTE = 12, CHAR = 13;

	public byte[] ConvertObjectToBytes(Object o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			write(out, o);
		}
		return bytes.toByteArray();
	}

	public Object ConvertBytesToObject(byte[] data) throws IOException {
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
			return read(in);
		}
	}

	private static void write(DataOutputStream out, Object o) throws IOException {
		if (o instanceof AbsObjectWrapper)
			o = ((AbsObjectWrapper<?>) o).getObject();
		if (o == null) {
			out.writeByte(NULL);
		} else if (o instanceof String) {
			byte[] b = ((String) o).getBytes(StandardCharsets.UTF_8);
			out.writeByte(STRING);
			out.writeInt(b.length);
			out.write(b);
		} else if (o instanceof Integer) {
			out.writeByte(INT);
			out.writeInt((Integer) o);
		} else if (o instanceof Long) {
			out.writeByte(LONG);
			out.writeLong((Long) o);
		} else if (o instanceof Double) {
			out.writeByte(DOUBLE);
			out.writeDouble((Double) o);
		} else if (o instanceof Float) {
			out.writeByte(FLOAT);
			out.writeFloat((Float) o);
		} else if (o instanceof Short) {
			out.writeByte(SHORT);
			out.writeShort((Short) o);
		} else if (o instanceof Byte) {
			out.writeByte(BYTE);
			out.writeByte((Byte) o);
		} else if (o instanceof Character) {
			out.writeByte(CHAR);
			out.writeChar((Character) o);
		} else if (o instanceof Boolean) {
			out.writeByte(BOOLEAN);
			out.writeBoolean((Boolean) o);
		} else if (o instanceof byte[]) {
			out.writeByte(BYTES);
			out.writeInt(((byte[]) o).length);
			out.write((byte[]) o);
		} else if (o.getClass().isArray()) {
			int n = Array.getLength(o);
			out.writeByte(ARRAY);
			out.writeInt(n);
			for (int i = 0; i < n; i++)
				write(out, Array.get(o, i));
		} else if (o instanceof java.util.List) {
			java.util.List<?> l = (java.util.List<?>) o;
			out.writeByte(LIST);
			out.writeInt(l.size());
			for (Object e : l)
				write(out, e);
		} else if (o instanceof java.util.Map) {
			java.util.Map<?, ?> m = (java.util.Map<?, ?>) o;
			out.writeByte(MAP);
			out.writeInt(m.size());
			for (java.util.Map.Entry<?, ?> e : m.entrySet()) {
				write(out, e.getKey());
				write(out, e.getValue());
			}
		} else {
			throw new IOException("Cannot serialize objects of type " + o.getClass().getName());
		}
	}

	private static Object read(DataInputStream in) throws IOException {
		int type = in.readByte();
		switch (type) {
			case NULL: return null;
			case STRING: {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				return new String(b, StandardCharsets.UTF_8);
			}
			case INT: return in.readInt();
			case LONG: return in.readLong();
			case DOUBLE: return in.readDouble();
			case FLOAT: return in.readFloat();
			case SHORT: return in.readShort();
			case BYTE: return in.readByte();
			case CHAR: return in.readChar();
			case BOOLEAN: return in.readBoolean();
			case BYTES: {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				return b;
			}
			case ARRAY: {
				Object[] a = new Object[in.readInt()];
				for (int i = 0; i < a.length; i++)
					a[i] = read(in);
				return a;
			}
			case LIST: {
				int n = in.readInt();
				ArrayList<Object> l = new ArrayList<Object>(n);
				for (int i = 0; i < n; i++)
					l.add(read(in));
				return l;
			}
			case MAP: {
				int n = in.readInt();
				Map.MyMap m = new Map.MyMap();
				for (int i = 0; i < n; i++) {
					Object k = read(in);
					m.put(k, read(in));
				}
				return m;
			}
			default:
				throw new IOException("Unknown type tag " + type);
		}
	}
}
