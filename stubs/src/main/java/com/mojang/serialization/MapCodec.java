// Stand-in for Mojang's DataFixerUpper: a codec; here it only rebuilds the value from its one field.
package com.mojang.serialization;

import java.util.function.Function;

public record MapCodec<A>(Function<Object, A> decode) {
}
