/*
 * Plain JVM unit tests for helpers in app.util and for getLastDigits: ticket field format checks,
 * list and string helpers, small integer arithmetic, number parsing and currency formatting. They
 * also cover reflection helpers across Kotlin and Java classes, and helpers over Kotlin compiler
 * descriptors built from DefaultBuiltIns. Holder gives the reflection tests a class with two
 * constructor properties, a member extension property and a two-argument method. throwsOf runs a
 * block and returns whatever it threw, or null.
 */
package app.util

import app.addpoints.getLastDigits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.reflect.jvm.internal.impl.builtins.CompanionObjectMapping
import kotlin.reflect.jvm.internal.impl.builtins.DefaultBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.CompositeAnnotations
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.name.FqName
import java.util.Locale

class AppUtilsTest {
    private class Holder(val a: Int, var b: String) {
        /**
         * filterMemberProperties must leave out this member extension, keeping only a and b.
         */
        val String.ext get() = length
        fun f(x: Int, y: Int) = x + y
    }

    private fun throwsOf(block: () -> Unit) = runCatching(block).exceptionOrNull()

    @Test
    fun ticketRules() {
        assertTrue(isHourFormat("25:99"))
        assertFalse(isHourFormat("9:30"))
        // isValidDate takes day/month/year with slashes; month 13, the dash-separated year-first
        // form and null are all refused.
        assertTrue(isValidDate("31/12/2024"))
        assertFalse(isValidDate("31/13/2024"))
        assertFalse(isValidDate("2024-12-31") || isValidDate(null))
        // Lengths 2 to 10 pass; "E0" has 2 characters and "E058210000" has 10, while 1 or 11
        // characters and null fail.
        assertTrue(isLengthInRange("E0") && isLengthInRange("E058210000"))
        assertFalse(isLengthInRange("E") || isLengthInRange("E0582100001") || isLengthInRange(null))
        // A price needs digits, a dot and exactly two decimals, so "12.5", a missing integer part,
        // two dots and null are refused.
        assertTrue(isPriceFormat("12.50"))
        assertFalse(listOf("12.5", ".50", "1.2.50", null).any { isPriceFormat(it) })
        // With no argument isSizeMatching expects 10 elements; an explicit size overrides that.
        assertTrue(List(10) { it }.isSizeMatching() && listOf(1).isSizeMatching(1))
        assertFalse(List(9) { it }.isSizeMatching())
        // Empty fields between pipes are kept, an empty string gives one empty field, and null
        // gives an empty list.
        assertEquals(listOf("a", "", "b"), "a||b".splitPipes())
        assertEquals(listOf(""), "".splitPipes())
        assertEquals(emptyList<String>(), null.splitPipes())
        assertEquals("2345", "A0012345".getLastDigits())
        assertEquals("AB123", "AB123".getLastDigits())
    }

    @Test
    fun numberHelpers() {
        // 5 choose 2 is 10, 6 choose 3 is 20, and 4 choose 0 is 1.
        assertEquals(listOf(10, 20, 1), listOf(5.binomial(2), 6.binomial(3), 4.binomial(0)))
        assertEquals(listOf(2, 1, 0, 1, 0), listOf(
            countPartitions(intArrayOf(3, 2), 8, false), countPartitions(intArrayOf(3, 2), 8, true),
            countPartitions(intArrayOf(2, 1), 1, false), countPartitions(intArrayOf(1, 2, 1), 8, false),
            countPartitions(intArrayOf(5), 8, false)))
        // The result always lies in 0 until the modulus: -7 gives 2 where Kotlin's % would give
        // -1.
        assertEquals(listOf(2, 0, 3), listOf(positiveMod(-7, 3), positiveMod(6, 3), positiveMod(3, 4)))
        // From 1 to 9 by 3 the values are 1, 4, 7, so 7; from 9 to 1 by -3 they are 9, 6, 3, so 3;
        // from 5 to 1 by 2 the step points away, and the end 1 is returned.
        assertEquals(listOf(7, 3, 1), listOf(progressionLastElement(1, 9, 3), progressionLastElement(9, 1, -3), progressionLastElement(5, 1, 2)))
        assertTrue(throwsOf { progressionLastElement(1, 9, 0) } is IllegalArgumentException)
        // The number is read out of currency text, with the comma ignored, and text with no digits
        // yields 0.0.
        assertEquals(listOf(1234.5, 0.0), listOf("$1,234.50".parseNumber(), "MXN".parseNumber()))
        assertEquals("$1,234.50", formatCurrency(Locale.US, 1234.5))
    }

    @Test
    fun reflectionHelpers() {
        assertEquals(setOf("a", "b"), Holder::class.filterMemberProperties().map { it.name }.toSet())
        // toJavaClass keeps primitives, Int becoming int, while toJavaObjectClass gives the boxed
        // Integer and turns void into Void.
        assertEquals(listOf(String::class.java, Int::class.javaPrimitiveType), listOf(String::class.toJavaClass(), Int::class.toJavaClass()))
        assertEquals(listOf(String::class.java, Integer::class.java, Void::class.java),
            listOf(String::class.toJavaObjectClass(), Int::class.toJavaObjectClass(), Void.TYPE.kotlin.toJavaObjectClass()))
        assertEquals(Int::class.javaPrimitiveType, Integer::class.toPrimitiveClass())
        assertEquals(Void.TYPE, Void::class.toPrimitiveClass())
        // A class with no primitive counterpart gives null.
        assertNull(String::class.toPrimitiveClass())
        assertEquals(String::class, String::class.java.toKotlinClass())
        val test = AppUtilsTest::class.java.getMethod("reflectionHelpers").getAnnotation(Test::class.java)
        assertEquals(Test::class, test.getAnnotationKClass())
        // An unbound reference counts its receiver, so Holder::f takes 3 arguments; bound to an
        // instance it takes 2.
        assertEquals(listOf(3, 2), listOf(Holder::f.getArity(), Holder(1, "")::f.getArity()))
        val error = IllegalStateException("x")
        // The very exception held by a failed Result is rethrown.
        assertSame(error, throwsOf { throwOnFailure(failure(error)) })
        // A successful Result or any value that is not a Result passes without throwing.
        assertNull(throwsOf { throwOnFailure(Result.success(1)); throwOnFailure("x") })
    }

    @Test
    fun descriptorHelpers() {
        val builtIns = DefaultBuiltIns()
        val module = builtIns.builtInsModule
        val map = builtIns.getBuiltInClassByFqName(FqName("kotlin.collections.Map"))
        // Nested names resolve through the module, and the top-most outer class of Map.Entry is
        // the Map descriptor itself; the root name finds nothing.
        val entry = findClassifierByFqName(module, FqName("kotlin.collections.Map.Entry"), NoLookupLocation.FROM_TEST)!!
        assertEquals("Entry", entry.name.asString())
        assertSame(map, entry.findTopMostOuterClass())
        assertNull(findClassifierByFqName(module, FqName.ROOT, NoLookupLocation.FROM_TEST))
        assertTrue(builtIns.string.isFinalClass())
        assertFalse(map.isFinalClass())
        val mutableMap = builtIns.getBuiltInClassByFqName(FqName("kotlin.collections.MutableMap"))
        // The substitution maps Map's type parameters onto MutableMap's by position; index 1 is
        // checked here.
        val substitution = make(map, mutableMap)
        assertEquals(mutableMap.declaredTypeParameters[1].defaultType, substitution.get(map.declaredTypeParameters[1].defaultType)?.type)
        val int = builtIns.getBuiltInClassByFqName(FqName("kotlin.Int"))
        // Only Int's companion object counts as a mapped intrinsic companion, not the Int class.
        assertTrue(CompanionObjectMapping.INSTANCE.isMappedIntrinsicCompanionObject(int.companionObjectDescriptor!!))
        assertFalse(CompanionObjectMapping.INSTANCE.isMappedIntrinsicCompanionObject(int))
        val empty = CompositeAnnotations(emptyList<Annotations>())
        // With an empty first argument the second annotations object comes back unchanged, the
        // same instance.
        assertSame(map.annotations, mergeIfNotEmpty(empty, map.annotations))
    }
}
