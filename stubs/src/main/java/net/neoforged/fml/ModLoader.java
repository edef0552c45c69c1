// Stand-in for FML's mod loading: constructs the @Mod classes named by each neoforge.mods.toml.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    public static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    public static final Map<String, List<ItemStack>> TABS = new LinkedHashMap<>();
    private static final List<String> TAB_IDS = List.of("minecraft:building_blocks", "minecraft:functional_blocks",
            "minecraft:combat", "cbcscope:cbcscope_tab");

    public static void main(String[] args) throws Exception {
        load();
        System.out.println("Loaded mods: " + MODS.keySet());
    }

    /** Loads the mods on the class path, once; fml.installedMods names optional ones installed too. */
    public static synchronized void load() throws Exception {
        if (!MODS.isEmpty()) return;
        Map<String, String> modClasses = new LinkedHashMap<>();
        Set<String> installed = new HashSet<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            Map<String, String> found = modClasses(path(url.toURI()).getParent().getParent());
            for (Config mod : new TomlParser().parse(url).<List<Config>>get("mods")) {
                String id = mod.get("modId");
                installed.add(id);
                if (found.containsKey(id)) modClasses.put(id, found.get(id));
            }
        }
        installed.addAll(Arrays.asList(System.getProperty("fml.installedMods", "").split(",")));
        new ModList(installed);

        // One bus is shared by every mod, unlike FML, which gives each mod container its own mod
        // event bus.
        IEventBus modBus = BusBuilder.builder().build();
        for (Map.Entry<String, String> e : modClasses.entrySet()) {
            ModContainer container = new ModContainer(e.getKey());
            MODS.put(e.getKey(), container);
            construct(Class.forName(e.getValue()), modBus, container);
        }
        for (ModContainer c : MODS.values()) loadConfigs(c, Path.of("config"));
        for (String tab : TAB_IDS) {
            ResourceKey<Object> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.parse(tab));
            TABS.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(key)).getEntries());
        }
        if (FMLEnvironment.dist.isClient()) modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** Loads each of the mod's configs from its file in the folder; a missing file loads as empty (all defaults). */
    public static void loadConfigs(ModContainer container, Path folder) {
        for (ModConfig config : container.getConfigs()) {
            // A missing file is not created and nothing is written back, unlike FML, which writes
            // the file with defaults and saves corrected values.
            config.spec().acceptConfig(new TomlParser().parse(folder.resolve(config.getFileName()), FileNotFoundAction.READ_NOTHING));
        }
    }

    private static Path path(URI uri) throws Exception {
        if (!uri.getScheme().equals("jar")) return Path.of(uri);
        try {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        }
    }

    /** Each @Mod id under the root, with its class, read in one pass without loading any class. */
    private static Map<String, String> modClasses(Path root) throws Exception {
        Map<String, String> found = new LinkedHashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                new ClassReader(Files.readAllBytes(p)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String name;

                    @Override
                    public void visit(int v, int access, String name, String sig, String sup, String[] itf) { this.name = name; }

                    @Override
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        if (!desc.equals("Lnet/neoforged/fml/common/Mod;")) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                found.put((String) value, name.replace('/', '.'));
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        return found;
    }

    /** Calls the mod's constructor, handing it the mod bus, its container and the dist as its parameters ask. */
    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) throws Exception {
        // Takes the first public constructor without checking how many there are, and passes null
        // for any other parameter type, unlike FML, which requires exactly one public constructor
        // and rejects unsupported parameter types.
        Constructor<?> ctor = modClass.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> t = ctor.getParameterTypes()[i];
            args[i] = t == IEventBus.class ? modBus : t == ModContainer.class ? container : t == Dist.class ? FMLEnvironment.dist : null;
        }
        ctor.newInstance(args);
    }
}
