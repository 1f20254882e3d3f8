// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to YAML by SnakeYAML; an item stack is a map tagged "==: org.bukkit.inventory.ItemStack". */
public class YamlConfiguration extends FileConfiguration {

	private static final String ITEM_STACK = "org.bukkit.inventory.ItemStack";

	public YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/** A file that is missing gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			return new YamlConfiguration(new LinkedHashMap<>());
		}
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(Reader reader) {
		Object root = convert(new Yaml().load(reader), true);
		return new YamlConfiguration(root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<>());
	}

	@Override
	protected void write(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(convert(map, false), writer);
		}
	}

	/** Copies a tree of values, keys made strings; reading turns tagged maps into item stacks, writing the other way. */
	private static Object convert(Object value, boolean reading) {
		if (!reading && value instanceof ItemStack) {
			ItemStack item = (ItemStack) value;
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("==", ITEM_STACK);
			map.put("type", item.getType().name());
			// Amount is always written and the name is a top-level key, unlike Bukkit, which
			// leaves out an amount of 1 and writes the name under meta.
			map.put("amount", item.getAmount());
			if (item.getItemMeta().getDisplayName() != null)
				map.put("name", item.getItemMeta().getDisplayName());
			return map;
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				map.put(String.valueOf(entry.getKey()), convert(entry.getValue(), reading));
			if (reading && ITEM_STACK.equals(map.get("==")))
				return new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue(), (String) map.get("name"));
			return map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object item : (List<?>) value)
				list.add(convert(item, reading));
			return list;
		}
		return value;
	}
}
