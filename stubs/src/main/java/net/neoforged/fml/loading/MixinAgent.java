// Stand-in for FML's Mixin launch: an agent weaving mixins into classes as they load.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    /** Classes the transformer must not see: the JDK, Mixin, ASM and this loader. */
    private static final List<String> SKIP = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "net/neoforged/fml/loading/");

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        // Without a side Mixin skips every config's "client" mixins.
        MixinEnvironment.getDefaultEnvironment().setSide(FMLEnvironment.dist.isClient() ? Side.CLIENT : Side.SERVER);
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            List<Config> mixins = new TomlParser().parse(url).getOrElse("mixins", List.of());
            mixins.forEach(m -> Mixins.addConfiguration(m.get("config")));
        }
        // gotoPhase is package-private: reach it by reflection, as Fabric's launcher does.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (loader == null || name == null || redefined != null || SKIP.stream().anyMatch(name::startsWith)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = MixinService.transformer.transformClassBytes(dotted, dotted, bytes);
                    if (out != bytes) System.out.println("[mixin] wove " + dotted);
                    return out;
                } catch (Throwable t) {
                    t.printStackTrace(); // the JVM would drop it silently and load the class unwoven
                    return null;
                }
            }
        });
    }
}
