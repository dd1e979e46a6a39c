// Stand-in for the B4J runtime's JSONParser and JSONGenerator (the B4J runtime libraries can't be
// had here): objects become Map.MyMap, arrays ArrayList, numbers Integer/Long/Double; the generator
// writes maps, lists, arrays, strings, numbers, Booleans and null.
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Parses JSON by recursive descent over one string, sharing a cursor pos that Initialize must set
 * first. NextObject checks for '{' and passes to value, which picks the object, array, string,
 * literal or number reader from the next character; each reader moves pos past what it read. Every
 * error is a RuntimeException carrying the current pos. The nested JSONGenerator walks a map
 * recursively, unwrapping AbsObjectWrapper values and writing NaN or infinite doubles as null.
 */
public class JSONParser {
	private String text;
	private int pos;

	public void Initialize(String json) {
		text = json;
		pos = 0;
	}

	/** Parses the next JSON object of the text. */
	public Map NextObject() {
		skipSpace();
		if (peek() != '{')
			throw error("JSON object expected");
		Map m = new Map();
		m.setObject((Map.MyMap) value());
		return m;
	}

	private RuntimeException error(String message) {
		return new RuntimeException(message + " at position " + pos);
	}

	private char peek() {
		return pos < text.length() ? text.charAt(pos) : '\0';
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private void expect(char c) {
		skipSpace();
		if (peek() != c)
			throw error("'" + c + "' expected");
		pos++;
	}

	private Object value() {
		skipSpace();
		char c = peek();
		if (c == '{') {
			pos++;
			Map.MyMap m = new Map.MyMap();
			skipSpace();
			if (peek() == '}') {
				pos++;
				return m;
			}
			while (true) {
				skipSpace();
				if (peek() != '"')
					throw error("Key expected");
				String key = string();
				expect(':');
				m.put(key, value());
				skipSpace();
				if (peek() == ',') {
					pos++;
					continue;
				}
				expect('}');
				return m;
			}
		}
		if (c == '[') {
			pos++;
			ArrayList<Object> l = new ArrayList<Object>();
			skipSpace();
			if (peek() == ']') {
				pos++;
				return l;
			}
			while (true) {
				l.add(value());
				skipSpace();
				if (peek() == ',') {
					pos++;
					continue;
				}
				expect(']');
				return l;
			}
		}
		if (c == '"')
			return string();
		if (text.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (text.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		if (c == '-' || c >= '0' && c <= '9')
			return number();
		throw error("Unexpected character");
	}

	private String string() {
		pos++;
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length())
				throw error("Unterminated string");
			char c = text.charAt(pos++);
			if (c == '"')
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			if (pos >= text.length())
				throw error("Unterminated string");
			char e = text.charAt(pos++);
			switch (e) {
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'u':
					if (pos + 4 > text.length())
						throw error("Bad escape");
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(e);
			}
		}
	}

	private Object number() {
		int start = pos;
		boolean decimal = false;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == '.' || c == 'e' || c == 'E')
				decimal = true;
			else if (!(c == '-' || c == '+' || c >= '0' && c <= '9'))
				break;
			pos++;
		}
		String s = text.substring(start, pos);
		try {
			if (!decimal) {
				long l = Long.parseLong(s);
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
					return (int) l;
				return l;
			}
		} catch (NumberFormatException e) {
			// too large for a long: read as a double below
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw error("Bad number");
		}
	}

	/** Writes a map as JSON text. */
	public static class JSONGenerator {
		private Map.MyMap root;

		public void Initialize(Map map) {
			root = map.getObject();
		}

		public String ToString() {
			StringBuilder sb = new StringBuilder();
			write(sb, root);
			return sb.toString();
		}

		private static void write(StringBuilder sb, Object o) {
			if (o instanceof AbsObjectWrapper)
				o = ((AbsObjectWrapper<?>) o).getObject();
			if (o == null) {
				sb.append("null");
			} else if (o instanceof java.util.Map) {
				sb.append('{');
				boolean first = true;
				for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet()) {
					if (!first)
						sb.append(',');
					first = false;
					quote(sb, String.valueOf(e.getKey()));
					sb.append(':');
					write(sb, e.getValue());
				}
				sb.append('}');
			} else if (o instanceof java.util.List) {
				sb.append('[');
				java.util.List<?> l = (java.util.List<?>) o;
				for (int i = 0; i < l.size(); i++) {
					if (i > 0)
						sb.append(',');
					write(sb, l.get(i));
				}
				sb.append(']');
			} else if (o.getClass().isArray()) {
				sb.append('[');
				for (int i = 0; i < Array.getLength(o); i++) {
					if (i > 0)
						sb.append(',');
					write(sb, Array.get(o, i));
				}
				sb.append(']');
			} else if (o instanceof Double || o instanceof Float) {
				double d = ((Number) o).doubleValue();
				sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : BA.NumberToString(d));
			} else if (o instanceof Number || o instanceof Boolean) {
				sb.append(o);
			} else {
				quote(sb, String.valueOf(o));
			}
		}

		private static void quote(StringBuilder sb, String s) {
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
					case '"': sb.append("\\\""); break;
					case '\\': sb.append("\\\\"); break;
					case '\n': sb.append("\\n"); break;
					case '\r': sb.append("\\r"); break;
					case '\t': sb.append("\\t"); break;
					default:
						if (c < 0x20)
							sb.append(String.format("\\u%04x", (int) c));
						else
							sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
