/*
 * Provides numeric functions for an expression evaluator: absolute value, ceiling, floor,
 * rounding, digit rounding, exp, natural and base-10 logarithms, square root, the four arithmetic
 * operations, remainder and two power forms. Each function is a pair of classes. An Op factory
 * takes the argument evaluators, checks how many there are and builds an Eval. That Eval, on each
 * call, runs the argument evaluators against a Context2 and combines their values into a Result.
 * In every Eval a failed argument gives Failure, and a missing or NULL_VALUE argument gives an
 * empty Result. Exceptions thrown while converting or computing are caught and returned as
 * Failure.
 */
package hi

import dm.BundleConverter
import ei.Context2
import gm.DoublePowMath
import ki.ExceptionFactory
import lj.Value
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Holds one factory instance per function. Ops and Evals keep only vals, so one instance can serve
 * every call. Factories that take a type pair are built with INTEGER_VALUE and DOUBLE_VALUE as the
 * accepted integer and double types.
 */
object NumericFunctions {
    private val abs = AbsOp(Value.ValueType.INTEGER_VALUE, Value.ValueType.DOUBLE_VALUE)
    val add: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> = AddOp()
    val ceil: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> =
        CeilOp(Value.ValueType.INTEGER_VALUE, Value.ValueType.DOUBLE_VALUE)
    val divide: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> = DivideOp()
    private val exp = ExpOp(Value.ValueType.INTEGER_VALUE, Value.ValueType.DOUBLE_VALUE)
    val floor: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> =
        FloorOp(Value.ValueType.INTEGER_VALUE, Value.ValueType.DOUBLE_VALUE)
    private val log = LogOp(Value.ValueType.INTEGER_VALUE, Value.ValueType.DOUBLE_VALUE)
    private val log10 = Log10Op(Value.ValueType.INTEGER_VALUE, Value.ValueType.DOUBLE_VALUE)
    private val roundDigits = RoundDigitsOp()
    val mod: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> = ModOp()
    val multiply: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> = MultiplyOp()
    val pow: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> = PowOp()
    private val powReal = PowRealOp()
    val round: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> =
        RoundOp(Value.ValueType.INTEGER_VALUE, Value.ValueType.DOUBLE_VALUE)

    val sqrt: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> =
        SqrtOp(Value.ValueType.INTEGER_VALUE, Value.ValueType.DOUBLE_VALUE)
    val subtract: BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> = SubtractOp()

    /**
     * Returns the absolute value and keeps the operand's kind: an integer stays a Long and a
     * double stays a Double. The Long branch applies only when the value's type equals the
     * integerType given to the constructor.
     */
    class AbsEval internal constructor(
        private val operand: BundleConverter<Context2, Result>,
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            // The operand is evaluated outside any try block, so an exception it throws reaches
            // the caller instead of becoming Failure.
            val operandResult = operand(input)
            if (operandResult.isFailure) {
                return Failure
            }

            // A missing value, a value with no type, and NULL_VALUE all give an empty Result, so
            // absence passes through instead of failing.
            val value = operandResult.value ?: return Result.factory.empty()

            val inputType = value.type ?: return Result.factory.empty()
            if (inputType == Value.ValueType.NULL_VALUE) {
                return Result.factory.empty()
            }

            if (inputType == integerType) {
                return try {
                    val intValue = value.asLong()
                    // Math.abs(Long.MIN_VALUE) returns Long.MIN_VALUE itself because 2^63 does not
                    // fit in a Long, so this one input is turned into an exception and then
                    // Failure.
                    if (intValue == Long.MIN_VALUE) {
                        throw ArithmeticException("long overflow")
                    }
                    Result.factory.ofLong(Math.abs(intValue))
                } catch (e: Exception) {
                    Failure
                }
            }

            // Any type other than the two accepted ones is Failure, not empty.
            if (inputType != doubleType) {
                return Failure
            }
            return try {
                // Follows Math.abs: -2.5 gives 2.5, -Infinity gives Infinity and NaN stays NaN.
                Result.factory.ofDouble(Math.abs(value.asDouble()))
            } catch (e: Exception) {
                Failure
            }
        }
    }

    /**
     * The argument count is checked when the call is built, not when it is evaluated, so a wrong
     * count throws here and no AbsEval is ever created.
     */
    class AbsOp internal constructor(
        private val integerType: Value.ValueType, private val doubleType: Value.ValueType
    ) : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>) : BundleConverter<Context2, Result> {
            if (params.size != 1) {
                throw ExceptionFactory.create(
                    "Function should have exactly 1 params, but %d were given.", params.size
                )
            }
            val operand = params[0]
            return AbsEval(operand, integerType, doubleType)
        }
    }

    /**
     * Adds two numbers. Two Longs go through gf.d_2.a and the result stays a Long. Any pair that
     * includes a Double is added as doubles and gives a Double.
     */
    class AddEval(
        private val left: BundleConverter<Context2, Result>,
        private val right: BundleConverter<Context2, Result>
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            // The left side runs first and a Failure there returns at once, so the right evaluator
            // is not run at all.
            val leftResult = left(input)
            if (leftResult.isFailure) {
                return Failure
            }

            val rightResult = right(input)
            if (rightResult.isFailure) {
                return Failure
            }

            try {
                val leftValue = leftResult.value
                val rightValue = rightResult.value

                var l: Number? = null
                var r: Number? = null

                // Both sides are sorted into null, Long or Double before the empty test. So a type
                // other than these on either side gives Failure even when the other side is empty:
                // NULL_VALUE plus such a value is Failure, not empty.
                if (leftValue != null) {
                    when (leftValue.type) {
                        Value.ValueType.NULL_VALUE, null -> l = null
                        Value.ValueType.INTEGER_VALUE -> l = leftValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> l = leftValue.asDouble()
                        else -> return Failure
                    }
                }

                if (rightValue != null) {
                    when (rightValue.type) {
                        Value.ValueType.NULL_VALUE, null -> r = null
                        Value.ValueType.INTEGER_VALUE -> r = rightValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> r = rightValue.asDouble()
                        else -> return Failure
                    }
                }

                // Once both types pass, one missing side is enough to make the result empty, so 3
                // + null gives an empty Result.
                if (l == null || r == null) {
                    return Result.factory.empty()
                }

                // Whatever gf.d_2.a throws is caught below and becomes Failure.
                if (l is Long && r is Long) {
                    return Result.factory.ofLong(gf.d_2.a(l as Long, r as Long))
                }

                if (l is Double && r is Double) {
                    return Result.factory.ofDouble(l!!.toDouble() + r!!.toDouble())
                }

                // Mixed pairs widen the Long to Double, so 2 + 0.5 gives 2.5. A Long above 2^53
                // can lose its low digits here: 2^53 + 1 becomes 2^53.
                if (l is Double && r is Long) {
                    return Result.factory.ofDouble(l!!.toDouble() + r.toDouble())
                }

                if (l is Long && r is Double) {
                    return Result.factory.ofDouble(l.toDouble() + r!!.toDouble())
                }
            } catch (e: Exception) {
                return Failure
            }

            // l and r are only ever set to a Long or a Double, so one of the four branches above
            // returns before this line is reached.
            return Failure
        }
    }

    /**
     * Builds an AddEval from exactly two argument evaluators, taken in list order as left then
     * right. Any other count throws the error from ExceptionFactory.
     */
    class AddOp : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 2) {
                throw ExceptionFactory.create(
                    "Function should have exactly 2 params, but %d were given.", params.size
                )
            }
            val left = params[0]
            val right = params[1]
            return AddEval(left, right)
        }
    }

    /**
     * Rounds up toward positive infinity. An integer is already whole and is returned as the same
     * Long. Only a double goes through Math.ceil and stays a Double, so 1.2 gives 2.0 and -1.5
     * gives -1.0.
     */
    class CeilEval internal constructor(
        private val operand: BundleConverter<Context2, Result>,
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val operandResult = operand(input)
            if (operandResult.isFailure) {
                return Failure
            }

            val value = operandResult.value ?: return Result.factory.empty()

            val inputType = value.type ?: return Result.factory.empty()
            if (inputType == Value.ValueType.NULL_VALUE) {
                return Result.factory.empty()
            }

            if (inputType == integerType) {
                return try {
                    Result.factory.ofLong(value.asLong())
                } catch (e: Exception) {
                    Failure
                }
            }

            if (inputType != doubleType) {
                return Failure
            }
            return try {
                // Math.ceil leaves NaN and both infinities as they are, and -0.5 gives -0.0.
                Result.factory.ofDouble(Math.ceil(value.asDouble()))
            } catch (e: Exception) {
                Failure
            }
        }
    }

    /**
     * Uses the same one-argument check as AbsOp. CeilEval compares operand types against the type
     * pair given here.
     */
    class CeilOp internal constructor(
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 1) {
                throw ExceptionFactory.create(
                    "Function should have exactly 1 params, but %d were given.", params.size
                )
            }
            val operand = params[0]
            return CeilEval(operand, integerType, doubleType)
        }
    }

    /**
     * Computes e raised to the operand and always returns a Double. An integer operand is
     * converted to Double first.
     */
    class ExpEval internal constructor(
        private val operand: BundleConverter<Context2, Result>,
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val operandResult = operand(input)
            if (operandResult.isFailure) {
                return Failure
            }

            val value = operandResult.value ?: return Result.factory.empty()

            val inputType = value.type ?: return Result.factory.empty()
            if (inputType == Value.ValueType.NULL_VALUE) {
                return Result.factory.empty()
            }

            // The type is checked before the try block, so an unaccepted type is Failure and no
            // conversion is attempted.
            if (inputType != integerType && inputType != doubleType) {
                return Failure
            }

            return try {
                // An overflowing exponent silently yields infinity, so it is reported as an error.
                val y = if (inputType == integerType) {
                    value.asLong().toDouble()
                } else {
                    value.asDouble()
                }
                // exp(+Infinity) passes this check as +Infinity; only a finite input that
                // overflows fails. exp(709) is about 8.2e307 and is returned, while exp(710)
                // exceeds Double.MAX_VALUE and gives Failure. A large negative input underflows to
                // 0.0 and is returned.
                if (Math.exp(y) == Double.POSITIVE_INFINITY && y != Double.POSITIVE_INFINITY) {
                    throw Exception("exp(...) exponent overflow")
                }
                Result.factory.ofDouble(Math.exp(y))
            } catch (e: Exception) {
                Failure
            }
        }
    }

    /**
     * Builds an ExpEval from exactly one argument evaluator and throws for any other count.
     */
    class ExpOp internal constructor(
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 1) {
                throw ExceptionFactory.create(
                    "Function should have exactly 1 params, but %d were given.", params.size
                )
            }
            val operand = params[0]
            return ExpEval(operand, integerType, doubleType)
        }
    }

    /**
     * Rounds down toward negative infinity, with the same type rules as CeilEval. A Long is
     * returned as is, and a Double goes through Math.floor, so 1.8 gives 1.0 and -1.5 gives -2.0.
     */
    class FloorEval internal constructor(
        private val operand: BundleConverter<Context2, Result>,
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val operandResult = operand(input)
            if (operandResult.isFailure) {
                return Failure
            }

            val value = operandResult.value ?: return Result.factory.empty()

            val inputType = value.type ?: return Result.factory.empty()
            if (inputType == Value.ValueType.NULL_VALUE) {
                return Result.factory.empty()
            }

            if (inputType == integerType) {
                return try {
                    Result.factory.ofLong(value.asLong())
                } catch (e: Exception) {
                    Failure
                }
            }

            if (inputType != doubleType) {
                return Failure
            }
            return try {
                // NaN and the infinities pass through Math.floor unchanged.
                Result.factory.ofDouble(Math.floor(value.asDouble()))
            } catch (e: Exception) {
                Failure
            }

        }
    }

    /**
     * Builds a FloorEval from exactly one argument evaluator and throws for any other count.
     */
    class FloorOp internal constructor(
        private val integerType: Value.ValueType, private val doubleType: Value.ValueType
    ) : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 1) {
                throw ExceptionFactory.create(
                    "Function should have exactly 1 params, but %d were given.", params.size
                )
            }
            val operand = params[0]
            return FloorEval(operand, integerType, doubleType)
        }
    }

    /**
     * Divides left by right. Two Longs use Long division, which truncates toward zero, so 7 / 2 is
     * 3 and -7 / 2 is -3. Any Double in the pair makes it a Double division, so 7 / 2.0 is 3.5.
     */
    class DivideEval internal constructor(
        private val left: BundleConverter<Context2, Result>, private val right: BundleConverter<Context2, Result>
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val leftResult = left(input)
            if (leftResult.isFailure) {
                return Failure
            }

            val rightResult = right(input)
            if (rightResult.isFailure) {
                return Failure
            }

            try {
                val leftValue = leftResult.value
                val rightValue = rightResult.value

                var l: Number? = null
                var r: Number? = null

                // Classifies operands as in AddEval, so the same empty and Failure rules apply.
                if (leftValue != null) {
                    when (leftValue.type) {
                        Value.ValueType.NULL_VALUE, null -> l = null
                        Value.ValueType.INTEGER_VALUE -> l = leftValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> l = leftValue.asDouble()
                        else -> return Failure
                    }
                }

                if (rightValue != null) {
                    when (rightValue.type) {
                        Value.ValueType.NULL_VALUE, null -> r = null
                        Value.ValueType.INTEGER_VALUE -> r = rightValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> r = rightValue.asDouble()
                        else -> return Failure
                    }
                }

                if (l == null || r == null) {
                    return Result.factory.empty()
                }

                if (l is Long && r is Long) {
                    // A Long divisor of 0 makes the division throw ArithmeticException, which the
                    // catch below turns into Failure.
                    return Result.factory.ofLong(l / r)
                }

                if (l is Double && r is Double) {
                    // Double division by zero does not throw: 1.0 / 0.0 is Infinity and 0.0 / 0.0
                    // is NaN, and both come back as values, not Failure. The mixed branches below
                    // behave the same way.
                    return Result.factory.ofDouble(l / r)
                }

                if (l is Double && r is Long) {
                    return Result.factory.ofDouble(l / r.toDouble())
                }

                if (l is Long && r is Double) {
                    return Result.factory.ofDouble(l.toDouble() / r)
                }
            } catch (e: Exception) {
                return Failure
            }

            return Failure
        }
    }

    /**
     * Builds a DivideEval from exactly two argument evaluators, left being the dividend, and
     * throws for any other count.
     */
    class DivideOp : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 2) {
                throw ExceptionFactory.create(
                    "Function should have exactly 2 params, but %d were given.", params.size
                )
            }
            val left = params[0]
            val right = params[1]
            return DivideEval(left, right)
        }
    }

    /**
     * Natural logarithm, returned as a Double. An integer operand is converted to Double before
     * the range check.
     */
    class LogEval internal constructor(
        private val operand: BundleConverter<Context2, Result>,
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val operandResult = operand(input)
            if (operandResult.isFailure) {
                return Failure
            }

            val value = operandResult.value ?: return Result.factory.empty()

            val inputType = value.type ?: return Result.factory.empty()
            if (inputType == Value.ValueType.NULL_VALUE) {
                return Result.factory.empty()
            }

            if (inputType != integerType && inputType != doubleType) {
                return Failure
            }

            return try {
                val y = if (inputType == integerType) {
                    value.asLong().toDouble()
                } else {
                    value.asDouble()
                }
                // Zero and negative inputs are Failure rather than Math.log's -Infinity or NaN, so
                // log(0) and log(-0.0) fail while log(1) gives 0.0. NaN is not <= 0, so a NaN
                // operand gets through and returns NaN, and +Infinity returns +Infinity.
                if (y <= 0) {
                    return Failure
                }
                Result.factory.ofDouble(Math.log(y))
            } catch (e: Exception) {
                Failure
            }
        }
    }

    /**
     * Builds a LogEval from exactly one argument evaluator and throws for any other count.
     */
    class LogOp internal constructor(
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 1) {
                throw ExceptionFactory.create(
                    "Function should have exactly 1 params, but %d were given.", params.size
                )
            }
            val operand = params[0]
            return LogEval(operand, integerType, doubleType)
        }
    }

    /**
     * Base-10 logarithm with the same range rules as LogEval: 100 gives 2.0, zero and negatives
     * are Failure, and NaN passes through as NaN.
     */
    class Log10Eval internal constructor(
        private val operand: BundleConverter<Context2, Result>,
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val operandResult = operand(input)
            if (operandResult.isFailure) {
                return Failure
            }

            val value = operandResult.value ?: return Result.factory.empty()

            val inputType = value.type ?: return Result.factory.empty()
            if (inputType == Value.ValueType.NULL_VALUE) {
                return Result.factory.empty()
            }

            if (inputType != integerType && inputType != doubleType) {
                return Failure
            }

            return try {
                val y = if (inputType == integerType) {
                    value.asLong().toDouble()
                } else {
                    value.asDouble()
                }
                if (y <= 0) {
                    return Failure
                }
                Result.factory.ofDouble(Math.log10(y))
            } catch (e: Exception) {
                Failure
            }
        }
    }

    /**
     * Builds a Log10Eval from exactly one argument evaluator and throws for any other count.
     */
    class Log10Op internal constructor(
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 1) {
                throw ExceptionFactory.create(
                    "Function should have exactly 1 params, but %d were given.", params.size
                )
            }
            val operand = params[0]
            return Log10Eval(operand, integerType, doubleType)
        }
    }

    /**
     * Remainder of left divided by right. Kotlin's % takes the sign of the dividend, so 7 % 3 is
     * 1, -7 % 3 is -1 and 7 % -3 is 1. With a Double in the pair the result is a Double, so 7.5 %
     * 2 is 1.5.
     */
    class ModEval internal constructor(
        private val left: BundleConverter<Context2, Result>, private val right: BundleConverter<Context2, Result>
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val leftResult = left(input)
            if (leftResult.isFailure) {
                return Failure
            }

            val rightResult = right(input)
            if (rightResult.isFailure) {
                return Failure
            }

            try {
                val leftValue = leftResult.value
                val rightValue = rightResult.value

                var l: Number? = null
                var r: Number? = null

                if (leftValue != null) {
                    when (leftValue.type) {
                        Value.ValueType.NULL_VALUE, null -> l = null
                        Value.ValueType.INTEGER_VALUE -> l = leftValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> l = leftValue.asDouble()
                        else -> return Failure
                    }
                }

                if (rightValue != null) {
                    when (rightValue.type) {
                        Value.ValueType.NULL_VALUE, null -> r = null
                        Value.ValueType.INTEGER_VALUE -> r = rightValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> r = rightValue.asDouble()
                        else -> return Failure
                    }
                }

                if (l == null || r == null) {
                    return Result.factory.empty()
                }

                // A Long divisor of 0 throws ArithmeticException and becomes Failure. In the
                // Double branches a zero divisor gives NaN instead, which is returned as a value.
                if (l is Long && r is Long) {
                    return Result.factory.ofLong((l % r as Long))
                }

                if (l is Double && r is Double) {
                    return Result.factory.ofDouble(l!!.toDouble() % r!!.toDouble())
                }

                if (l is Double && r is Long) {
                    return Result.factory.ofDouble(l!!.toDouble() % r.toDouble())
                }

                if (l is Long && r is Double) {
                    return Result.factory.ofDouble(l.toDouble() % r!!.toDouble())
                }
            } catch (e: Exception) {
                return Failure
            }

            return Failure
        }
    }

    /**
     * Builds a ModEval from exactly two argument evaluators, dividend first, and throws for any
     * other count.
     */
    class ModOp : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 2) {
                throw ExceptionFactory.create(
                    "Function should have exactly 2 params, but %d were given.", params.size
                )
            }
            val left = params[0]
            val right = params[1]
            return ModEval(left, right)
        }
    }

    /**
     * Multiplies two numbers. Two Longs go through gf.d_2.b and stay a Long, and anything thrown
     * there becomes Failure. Otherwise both sides are widened and multiplied as Doubles.
     */
    class MultiplyEval(
        private val left: BundleConverter<Context2, Result>,
        private val right: BundleConverter<Context2, Result>
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val leftResult = left(input)
            if (leftResult.isFailure) {
                return Failure
            }

            val rightResult = right(input)
            if (rightResult.isFailure) {
                return Failure
            }

            try {
                val leftValue = leftResult.value
                val rightValue = rightResult.value

                var l: Number? = null
                var r: Number? = null

                if (leftValue != null) {
                    when (leftValue.type) {
                        Value.ValueType.NULL_VALUE, null -> l = null
                        Value.ValueType.INTEGER_VALUE -> l = leftValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> l = leftValue.asDouble()
                        else -> return Failure
                    }
                }

                if (rightValue != null) {
                    when (rightValue.type) {
                        Value.ValueType.NULL_VALUE, null -> r = null
                        Value.ValueType.INTEGER_VALUE -> r = rightValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> r = rightValue.asDouble()
                        else -> return Failure
                    }
                }

                if (l == null || r == null) {
                    return Result.factory.empty()
                }

                if (l is Long && r is Long) {
                    return Result.factory.ofLong(gf.d_2.b(l as Long, r as Long))
                }

                if (l is Double && r is Double) {
                    // Double products can reach Infinity or NaN: 1e200 * 1e200 is Infinity and 0.0
                    // * Infinity is NaN. Both are returned as values.
                    return Result.factory.ofDouble(l!!.toDouble() * r!!.toDouble())
                }

                if (l is Double && r is Long) {
                    return Result.factory.ofDouble(l!!.toDouble() * r.toDouble())
                }

                if (l is Long && r is Double) {
                    return Result.factory.ofDouble(l.toDouble() * r!!.toDouble())
                }
            } catch (e: Exception) {
                return Failure
            }

            return Failure
        }
    }

    /**
     * Builds a MultiplyEval from exactly two argument evaluators and throws for any other count.
     */
    class MultiplyOp : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 2) {
                throw ExceptionFactory.create(
                    "Function should have exactly 2 params, but %d were given.", params.size
                )
            }
            val left = params[0]
            val right = params[1]
            return MultiplyEval(left, right)
        }
    }

    /**
     * Raises left to the power right and always returns a Double. Both operands are widened to
     * Double before powOf picks the result, so 2 ^ 3 gives 8.0, not a Long.
     */
    class PowEval internal constructor(
        private val left: BundleConverter<Context2, Result>, private val right: BundleConverter<Context2, Result>
    ) : BundleConverter<Context2, Result> {

        // Returns null when either operand is NaN.
        private fun powOf(x: Double, y: Double): Result? {
            // These checks run before the NaN test. So a zero exponent or a base of 1 gives 1.0
            // even when the other operand is NaN: NaN ^ 0 and 1 ^ NaN both give 1.0.
            if (y == 0.0 || x == 1.0) {
                return Result.factory.ofDouble(1.0)
            }
            // -1 raised to either infinity is 1.0 here, where Math.pow would give NaN.
            if (x == -1.0 && y.isInfinite()) {
                return Result.factory.ofDouble(1.0)
            }
            // The caller turns this null into a NaN Result, so the remaining NaN operands give
            // NaN, not Failure.
            if (y.isNaN() || x.isNaN()) {
                return null
            }
            // A finite negative base is Failure unless gf.a_2.a accepts the exponent. A negative
            // infinite base skips this test and goes to Math.pow.
            if (x < 0 && !x.isInfinite() && !x.isNaN() && !gf.a_2.a(y)) {
                return Failure
            }
            // Zero to a negative power is Failure rather than Math.pow's Infinity, so 0 ^ -1
            // fails. 0 ^ 2 reaches Math.pow and gives 0.0.
            if ((x == 0.0 || x == -0.0) && y < 0) {
                return Failure
            }
            return Result.factory.ofDouble(Math.pow(x, y))
        }

        private fun evaluate(input: Context2): Result {
            val leftResult = left(input)
            if (leftResult.isFailure) {
                return Failure
            }
            val rightResult = right(input)
            if (rightResult.isFailure) {
                return Failure
            }

            try {
                val leftValue = leftResult.value
                val rightValue = rightResult.value

                var l: Number? = null
                var r: Number? = null

                if (leftValue != null) {
                    when (leftValue.type) {
                        Value.ValueType.NULL_VALUE, null -> l = null
                        Value.ValueType.INTEGER_VALUE -> l = leftValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> l = leftValue.asDouble()
                        else -> return Failure
                    }
                }

                if (rightValue != null) {
                    when (rightValue.type) {
                        Value.ValueType.NULL_VALUE, null -> r = null
                        Value.ValueType.INTEGER_VALUE -> r = rightValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> r = rightValue.asDouble()
                        else -> return Failure
                    }
                }

                if (l == null || r == null) {
                    return Result.factory.empty()
                }

                // l and r hold only a Long or a Double here, so each is widened to Double. A Long
                // above 2^53 can lose low digits in this step.
                val leftDouble = if (l is Long) (l as Long).toDouble() else (l as Double?)!!
                val rightDouble = if (r is Long) (r as Long).toDouble() else (r as Double?)!!

                // powOf returns null only from its NaN branch; every other outcome, Failure
                // included, is passed through as is.
                return powOf(leftDouble, rightDouble) ?: Result.factory.ofDouble(Double.NaN)
            } catch (e: Exception) {
                return Failure
            }
        }

        override fun invoke(input: Context2): Result = evaluate(input)
    }

    /**
     * Builds a PowEval from exactly two argument evaluators, base first, and throws for any other
     * count.
     */
    class PowOp : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 2) {
                throw ExceptionFactory.create(
                    "Function should have exactly 2 params, but %d were given.", params.size
                )
            }
            val left = params[0]
            val right = params[1]
            return PowEval(left, right)
        }
    }

    /**
     * Combines two positive numbers through DoublePowMath.pow and returns a Double, after the
     * screening below. Operands are classified and widened as in PowEval.
     */
    class PowRealEval internal constructor(
        private val left: BundleConverter<Context2, Result>, private val right: BundleConverter<Context2, Result>
    ) : BundleConverter<Context2, Result> {
        private fun evaluate(input: Context2): Result {
            val leftResult = left(input)
            if (leftResult.isFailure) {
                return Failure
            }
            val rightResult = right(input)
            if (rightResult.isFailure) {
                return Failure
            }

            try {
                val leftValue = leftResult.value
                val rightValue = rightResult.value

                var l: Number? = null
                var r: Number? = null

                if (leftValue != null) {
                    when (leftValue.type) {
                        Value.ValueType.NULL_VALUE, null -> l = null
                        Value.ValueType.INTEGER_VALUE -> l = leftValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> l = leftValue.asDouble()
                        else -> return Failure
                    }
                }

                if (rightValue != null) {
                    when (rightValue.type) {
                        Value.ValueType.NULL_VALUE, null -> r = null
                        Value.ValueType.INTEGER_VALUE -> r = rightValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> r = rightValue.asDouble()
                        else -> return Failure
                    }
                }

                if (l == null || r == null) {
                    return Result.factory.empty()
                }

                val leftDouble = if (l is Long) (l as Long).toDouble() else (l as Double?)!!
                val rightDouble = if (r is Long) (r as Long).toDouble() else (r as Double?)!!

                // The two infinity checks come before the sign check. So a left of -Infinity or a
                // right of +Infinity gives NaN as a value instead of Failure, even though
                // -Infinity is <= 0.
                if (leftDouble == Double.NEGATIVE_INFINITY) {
                    return Result.factory.ofDouble(Double.NaN)
                }
                if (rightDouble == Double.POSITIVE_INFINITY) {
                    return Result.factory.ofDouble(Double.NaN)
                }
                // Any remaining right or left of zero or below, or a right of exactly 1.0, is
                // Failure. So (8, 2) reaches DoublePowMath.pow, while (8, 1), (0, 2) and (8, -2)
                // fail. NaN is not <= 0 and not 1.0, so a NaN operand goes on to
                // DoublePowMath.pow.
                if (rightDouble <= 0 || leftDouble <= 0 || rightDouble == 1.0) {
                    return Failure
                }
                return Result.factory.ofDouble(DoublePowMath.pow(leftDouble, rightDouble))
            } catch (e: Exception) {
                return Failure
            }
        }

        override fun invoke(input: Context2): Result {
            return evaluate(input)
        }
    }

    /**
     * Builds a PowRealEval from exactly two argument evaluators and throws for any other count.
     */
    class PowRealOp : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 2) {
                throw ExceptionFactory.create(
                    "Function should have exactly 2 params, but %d were given.", params.size
                )
            }
            val left = params[0]
            val right = params[1]
            return PowRealEval(left, right)
        }
    }

    /**
     * Rounds to the nearest whole number, with halves going away from zero, and keeps the
     * operand's kind. A Long is returned unchanged and a Double stays a Double.
     */
    class RoundEval internal constructor(
        private val operand: BundleConverter<Context2, Result>,
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val operandResult = operand(input)
            if (operandResult.isFailure) {
                return Failure
            }

            val value = operandResult.value ?: return Result.factory.empty()

            val inputType = value.type ?: return Result.factory.empty()
            if (inputType == Value.ValueType.NULL_VALUE) {
                return Result.factory.empty()
            }

            if (inputType == integerType) {
                return try {
                    Result.factory.ofLong(value.asLong())
                } catch (e: Exception) {
                    Failure
                }
            }

            if (inputType != doubleType) {
                return Failure
            }
            return try {
                var x = value.asDouble()
                /**
                 * Don't modify infinite or NaN values.
                 */
                if (!x.isInfinite() && !x.isNaN()) {
                    // x % 1 keeps the sign of x, so the fraction and the whole part share a sign.
                    // 2.5 splits into 2.0 and 0.5 and becomes 3.0; -2.5 splits into -2.0 and -0.5
                    // and becomes -3.0; 2.4 stays 2.0.
                    val decPoint = x % 1
                    val whole = x - decPoint
                    // The step of one follows x's sign, so negative halves move away from zero. At
                    // magnitudes of 2^52 and above every Double is whole, the fraction is 0, and x
                    // is returned unchanged.
                    x = if (Math.abs(decPoint) >= 0.5) whole + (if (x < 0) -1 else 1) else whole
                }
                Result.factory.ofDouble(x)
            } catch (e: Exception) {
                Failure
            }
        }
    }

    /**
     * Builds a RoundEval from exactly one argument evaluator and throws for any other count.
     */
    class RoundOp internal constructor(
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 1) {
                throw ExceptionFactory.create(
                    "Function should have exactly 1 params, but %d were given.", params.size
                )
            }
            val operand = params[0]
            return RoundEval(operand, integerType, doubleType)
        }
    }

    /**
     * Rounds left to r decimal places, with ties going away from zero. A Long left keeps its kind
     * and changes only for negative r, which rounds to tens, hundreds and so on. A Double left is
     * rounded through BigDecimal.
     */
    class RoundDigitsEval internal constructor(
        private val left: BundleConverter<Context2, Result>, private val right: BundleConverter<Context2, Result>
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val leftResult = left(input)
            if (leftResult.isFailure) {
                return Failure
            }

            val rightResult = right(input)
            if (rightResult.isFailure) {
                return Failure
            }

            try {
                val leftValue = leftResult.value
                val rightValue = rightResult.value

                var l: Number? = null
                // r is the digit count. It is held as a Long because a Double count is cut to a
                // Long below.
                var r: Long? = null

                if (leftValue != null) {
                    when (leftValue.type) {
                        Value.ValueType.NULL_VALUE, null -> l = null
                        Value.ValueType.INTEGER_VALUE -> l = leftValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> l = leftValue.asDouble()
                        else -> return Failure
                    }
                }

                if (rightValue != null) {
                    when (rightValue.type) {
                        Value.ValueType.NULL_VALUE, null -> r = null
                        Value.ValueType.INTEGER_VALUE -> r = rightValue.asLong()
                        // toLong truncates toward zero, so a count of 2.9 becomes 2 and -2.9
                        // becomes -2. NaN becomes 0 and Infinity becomes Long.MAX_VALUE.
                        Value.ValueType.DOUBLE_VALUE -> r = rightValue.asDouble().toLong()
                        else -> return Failure
                    }
                }

                if (l == null || r == null) {
                    return Result.factory.empty()
                }

                if (l is Long) {
                    val longValue = l as Long
                    // A Long has no decimals, so a count of zero or more returns it unchanged:
                    // 1234 at r = 2 stays 1234.
                    if (r >= 0) {
                        return Result.factory.ofLong(longValue)
                    }
                    // A negative digit count rounds to tens, hundreds and so on. Only a count
                    // past the digit count goes straight to 0, so 567 at r = -3 gives 1000.
                    if (-r > Math.floor(Math.log10(Math.abs(longValue).toDouble())).toLong() + 1) {
                        return Result.factory.zeroLong()
                    }
                    // 10^19 does not fit in a Long: below 5 * 10^18 that rounds to 0, above it
                    // leaves the Long range.
                    if (-r > 18) {
                        return if (Math.abs(longValue) < 5_000_000_000_000_000_000L) Result.factory.zeroLong() else Failure
                    }
                    // Past the tests above, -r is at most 18, so the quotient is at most 10^18 and
                    // fits in a Long. For r = -2 it is 100.
                    val quotient = Math.pow(10.0, -r.toDouble()).toLong()
                    // longValue % quotient has the sign of longValue, so nearest is the value cut
                    // toward zero to a multiple of quotient. 1234 at quotient 100 has remainder 34
                    // and nearest 1200; -1250 has remainder -50 and nearest -1200.
                    val nearest = longValue - longValue % quotient
                    // A remainder under half the quotient keeps nearest, so 1234 gives 1200.
                    // Exactly half or more steps one quotient away from zero, so 1250 gives 1300
                    // and -1250 gives -1300.
                    if (Math.abs(longValue % quotient) < Math.abs(quotient / 2)) {
                        return Result.factory.ofLong(nearest)
                    }
                    // Both bounds below compare the value itself, not nearest, with the Long
                    // range. A value that would step away from zero gives Failure if it is below
                    // -Long.MAX_VALUE + quotient or above Long.MAX_VALUE - quotient.
                    if (longValue < 0) {
                        if (longValue < -Long.MAX_VALUE + quotient) {
                            return Failure
                        }
                        return Result.factory.ofLong(nearest - quotient)
                    }
                    if (longValue > Long.MAX_VALUE - quotient) {
                        return Failure
                    }
                    return Result.factory.ofLong(nearest + quotient)
                }
                if (l is Double) {
                    val value: Double = (l as Double)!! as Double
                    // Counts of 16 or more, and non-finite values, skip rounding and return the
                    // value unchanged: 1.25 at r = 20 returns 1.25, and NaN returns NaN.
                    if (r < 16 && !value.isInfinite() && !value.isNaN()) {
                        // Only values below a tenth of the rounding unit go straight to 0.0, so
                        // 567.8 at r = -3 still rounds to 1000.0. A value of 0.0 always gives 0.0
                        // because its log10 is -Infinity.
                        if (-r > Math.floor(Math.log10(Math.abs(value))).toLong() + 1) {
                            return Result.factory.zeroDouble()
                        }
                        // BigDecimal.valueOf uses the Double's shortest decimal string, so 2.675
                        // is rounded as the decimal 2.675 and gives 2.68 at r = 2. HALF_UP sends
                        // ties away from zero, so -2.5 at r = 0 gives -3.0. A negative scale
                        // rounds left of the point, so 1250.0 at r = -2 gives 1300.0.
                        val rounded =
                            BigDecimal.valueOf(value).setScale(r.toInt(), RoundingMode.HALF_UP)
                        val roundedDouble = rounded.toDouble()
                        return if (roundedDouble.isInfinite() || roundedDouble.isNaN()) {
                            // A non-finite rounded value is an error.
                            Failure
                        } else Result.factory.ofDouble(roundedDouble)
                    }
                    return Result.factory.ofDouble(value)
                }
            } catch (e: Exception) {
                return Failure
            }

            return Failure
        }
    }

    /**
     * Builds a RoundDigitsEval from exactly two argument evaluators, the value first and the digit
     * count second, and throws for any other count.
     */
    class RoundDigitsOp : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 2) {
                throw ExceptionFactory.create(
                    "Function should have exactly 2 params, but %d were given.", params.size
                )
            }
            val left = params[0]
            val right = params[1]
            return RoundDigitsEval(left, right)
        }
    }

    /**
     * Square root, always returned as a Double. An integer operand is converted first, so sqrt(9)
     * gives 3.0.
     */
    class SqrtEval internal constructor(
        private val operand: BundleConverter<Context2, Result>,
        private val integerType: Value.ValueType,
        private val doubleType: Value.ValueType
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val operandResult = operand(input)
            if (operandResult.isFailure) {
                return Failure
            }

            val value = operandResult.value ?: return Result.factory.empty()

            val inputType = value.type ?: return Result.factory.empty()
            if (inputType == Value.ValueType.NULL_VALUE) {
                return Result.factory.empty()
            }

            if (inputType == integerType) {
                return try {
                    val x = value.asLong().toDouble()
                    // Negative operands are Failure instead of Math.sqrt's NaN.
                    if (x < 0) {
                        Failure
                    } else Result.factory.ofDouble(Math.sqrt(x))
                } catch (e: Exception) {
                    Failure
                }
            }

            if (inputType != doubleType) {
                return Failure
            }
            return try {
                val x = value.asDouble()
                // -0.0 and NaN are not < 0, so they pass: -0.0 returns -0.0, NaN returns NaN and
                // +Infinity returns +Infinity.
                if (x < 0) {
                    Failure
                } else Result.factory.ofDouble(Math.sqrt(x))
            } catch (e: Exception) {
                Failure
            }
        }
    }

    /**
     * Builds a SqrtEval from exactly one argument evaluator and throws for any other count.
     */
    class SqrtOp internal constructor(
        private val integerType: Value.ValueType, private val doubleType: Value.ValueType
    ) : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 1) {
                throw ExceptionFactory.create(
                    "Function should have exactly 1 params, but %d were given.", params.size
                )
            }
            val operand = params[0]
            return SqrtEval(operand, integerType, doubleType)
        }
    }

    /**
     * Subtracts right from left. Two Longs go through gf.d_2.c and stay a Long, and anything
     * thrown there becomes Failure. Any Double in the pair gives a Double difference, so 5 - 1.5
     * is 3.5.
     */
    class SubtractEval internal constructor(
        private val left: BundleConverter<Context2, Result>, private val right: BundleConverter<Context2, Result>
    ) : BundleConverter<Context2, Result> {
        override fun invoke(input: Context2): Result {
            val leftResult = left(input)
            if (leftResult.isFailure) {
                return Failure
            }

            val rightResult = right(input)
            if (rightResult.isFailure) {
                return Failure
            }

            try {
                val leftValue = leftResult.value
                val rightValue = rightResult.value

                var l: Number? = null
                var r: Number? = null

                if (leftValue != null) {
                    when (leftValue.type) {
                        Value.ValueType.NULL_VALUE, null -> l = null
                        Value.ValueType.INTEGER_VALUE -> l = leftValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> l = leftValue.asDouble()
                        else -> return Failure
                    }
                }

                if (rightValue != null) {
                    when (rightValue.type) {
                        Value.ValueType.NULL_VALUE, null -> r = null
                        Value.ValueType.INTEGER_VALUE -> r = rightValue.asLong()
                        Value.ValueType.DOUBLE_VALUE -> r = rightValue.asDouble()
                        else -> return Failure
                    }
                }

                // As in AddEval, the empty result applies only after both types pass: null - 2 is
                // empty, but null minus an unaccepted type is Failure.
                if (l == null || r == null) {
                    return Result.factory.empty()
                }

                if (l is Long && r is Long) {
                    return Result.factory.ofLong(gf.d_2.c((l as Long?)!!, (r as Long?)!!))
                }

                if (l is Double && r is Double) {
                    return Result.factory.ofDouble(l!!.toDouble() - r!!.toDouble())
                }

                if (l is Double && r is Long) {
                    return Result.factory.ofDouble(l!!.toDouble() - r.toDouble())
                }

                if (l is Long && r is Double) {
                    return Result.factory.ofDouble(l.toDouble() - r!!.toDouble())
                }
            } catch (e: Exception) {
                return Failure
            }

            return Failure
        }
    }

    /**
     * Builds a SubtractEval from exactly two argument evaluators, the minuend first, and throws
     * for any other count.
     */
    class SubtractOp : BundleConverter<List<BundleConverter<Context2, Result>>, BundleConverter<Context2, Result>> {
        override fun invoke(params: List<BundleConverter<Context2, Result>>): BundleConverter<Context2, Result> {
            if (params.size != 2) {
                throw ExceptionFactory.create(
                    "Function should have exactly 2 params, but %d were given.", params.size
                )
            }
            val left = params[0]
            val right = params[1]
            return SubtractEval(left, right)
        }
    }
}
