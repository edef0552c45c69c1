// Stand-in for Mojang's DataFixerUpper.
package com.mojang.serialization;

import java.util.function.Function;

public record MapCodec<A>(Function<Object, A> decode) {
}
