/*
 * Holds standalone helpers for alert and dialog display, fragment swapping, input checks, Kotlin
 * reflection and descriptor lookups, coroutine plumbing and combinatorial arithmetic. There is no
 * shared state, and each function can be called in any order. A few depend on each other.
 * progressionLastElement is built on positiveMod, and countPartitions on binomial. A value from
 * failure is what throwOnFailure rethrows. replaceFragment tags fragments with fragmentName, and
 * isFragmentWithTag later compares against that same name.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.base.BaseFragment
import app.location.DialogClickListener
import app.location.FragmentTransition
import com.dalnovel.cargogas.R
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.KClass
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KCallable
import kotlin.reflect.KProperty1
import kotlin.reflect.full.extensionReceiverParameter
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.internal.impl.builtins.CompanionObjectMapping
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.CompositeAnnotations
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt

/**
 * With a null context nothing is shown. Otherwise the alert is cancelable and has only a positive
 * button, which wraps listener in a DialogClickListener. Dismissing the alert with back or an
 * outside tap therefore never reaches listener.
 */
fun DialogFragment.showAcceptAlert(context: Context?, message: String?, listener: (DialogInterface, Int) -> Unit) {
    if (context != null) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.alert)
        builder.setCancelable(true)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.accept, DialogClickListener(listener))
        builder.create().show()
    }
}

/**
 * Builds the same alert as the DialogFragment overload. The receiver is not used, only the passed
 * context.
 */
fun Fragment.showAcceptAlert(context: Context?, message: String?, listener: (DialogInterface, Int) -> Unit) {
    if (context != null) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.alert)
        builder.setCancelable(true)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.accept, DialogClickListener(listener))
        builder.create().show()
    }
}

/**
 * Checks only the shape, and the whole string must match: 09:30 passes, while 9:30 and 09:30h do
 * not.
 */
fun isHourFormat(hour: String) = """\d{2}:\d{2}""".toRegex().matches(hour)

fun List<*>.isSizeMatching(matcher: Int = 10) = size == matcher

@Suppress("UNCHECKED_CAST")
fun <R, T> (suspend R.() -> T).createCoroutineFrom(receiver: R, completion: Continuation<T>): Continuation<Unit> {
    return this.createCoroutineUnintercepted(receiver, completion)
}

@Suppress("UNCHECKED_CAST")
fun make(
    from: ClassDescriptor,
    to: ClassDescriptor
): TypeConstructorSubstitution {
    from.declaredTypeParameters.size
    to.declaredTypeParameters.size
    // Maps each of from's type parameter constructors to the default type of to's parameter at the
    // same index. zip stops at the shorter list, so extra parameters on either side are left
    // unmapped.
    return TypeConstructorSubstitution.createByConstructorsMap(
        from.declaredTypeParameters.map { it.typeConstructor }.zip(to.declaredTypeParameters.map { TypeUtilsKt.asTypeProjection(it.defaultType) })
            .toMap(),
        // the public static overload passes approximateCapturedTypes = false
    )
}

// Properties of the class that are not extensions.
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.filterMemberProperties() = this.memberProperties.filter {
    it.extensionReceiverParameter == null && it is KProperty1<*, *>
} as Collection<KProperty1<T, *>>

// Last element of the progression from first towards last with the given step.
fun progressionLastElement(
    first: Int,
    last: Int,
    step: Int
): Int = when {
    // Example with first 0, last 10, step 3: positiveMod(10,3)=1 and positiveMod(0,3)=0, so the
    // result is 10-1=9, which is the last value of 0,3,6,9. With first at or past last, last is
    // returned unchanged.
    step > 0 -> if (first < last) last - positiveMod(positiveMod(last, step) - positiveMod(first, step), step) else last
    // Mirror case for a negative step. First 10, last 1, step -3 gives 1+positiveMod(1-1,3)=1, the
    // end of 10,7,4,1.
    step < 0 -> if (first > last) last + positiveMod(positiveMod(first, -step) - positiveMod(last, -step), -step) else last
    else -> throw IllegalArgumentException("Step is zero.")
}

/**
 * Climbs the containers until the container's own container is a package fragment, then returns
 * that container. For a member of Inner nested in Outer, this yields Outer. Recursion that reaches
 * a package fragment stops with null.
 */
fun DeclarationDescriptor.findTopMostOuterClass(): ClassifierDescriptor? {
    val outerClass = containingDeclaration ?: return null
    if (this is PackageFragmentDescriptor) {
        return null
    } else if (outerClass.containingDeclaration !is PackageFragmentDescriptor) {
        return outerClass.findTopMostOuterClass()
    } else {
        return outerClass as? ClassifierDescriptor
    }
}

/**
 * Wraps cont with the interceptor from its context. With no interceptor, cont itself comes back.
 */
fun <T> interceptCallResult(cont: Continuation<T>) = cont.intercepted()

/**
 * The receiver is not consulted; CompanionObjectMapping.INSTANCE is used instead. The result is
 * true only for a companion object whose outer class id is in that mapping's classIds.
 */
fun CompanionObjectMapping.isMappedIntrinsicCompanionObject(classDescriptor: ClassDescriptor) =
    DescriptorUtils.isCompanionObject(classDescriptor) && CompanionObjectMapping.INSTANCE.classIds.contains(DescriptorUtilsKt.getClassId(classDescriptor)?.outerClassId)

fun FragmentActivity.replaceFragment(containerId: Int, fragment: BaseFragment, addToBackstack: Boolean, transaction: FragmentTransition) {
    // If an entry named fragmentName is already on the back stack, the states above it are popped
    // and nothing new is added. Only when nothing was popped is a replace performed.
    if (!supportFragmentManager.popBackStackImmediate(fragment.fragmentName, 0)) {
        try {
            supportFragmentManager.apply {
                beginTransaction().apply {
                    if (transaction != FragmentTransition.NONE) {
                        // The same pair of animations is used for push and pop, so going back
                        // looks the same as going forward.
                        setCustomAnimations(
                            transaction.shownPageAnimation,
                            transaction.hiddenPageAnimation,
                            transaction.shownPageAnimation,
                            transaction.hiddenPageAnimation
                        )
                    }
                    // The tag and back-stack name are both fragmentName, which is what the pop
                    // above and isFragmentWithTag look for.
                    replace(containerId, fragment, fragment.fragmentName)
                    if (addToBackstack) {
                        addToBackStack(fragment.fragmentName)
                    }
                    commit()
                }
            }
        } catch (e: Exception){

        }
    }
}

/**
 * First tries fqName as a top-level class in its parent package. If that fails, it resolves the
 * parent name as a class and looks among its inner classes. For a.b.C.D, that means finding C in
 * package a.b and then D inside C. A root name gives null.
 */
fun findClassifierByFqName(descriptor: ModuleDescriptor, fqName: FqName, lookupLocation: LookupLocation): ClassDescriptor? {
    if (fqName.isRoot) return null
    val packageView = descriptor.getPackage(fqName.parent())
    val classifier = packageView.memberScope.getContributedClassifier(fqName.shortName(), lookupLocation) as? ClassDescriptor
    return if (classifier != null) classifier else {
        findClassifierByFqName(
            descriptor,
            fqName.parent(),
            lookupLocation
        )?.unsubstitutedInnerClassesScope?.getContributedClassifier(fqName.shortName(), lookupLocation) as? ClassDescriptor
    }
}

fun FragmentActivity.launchWa(phone: String, text: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    // Only text is URL-encoded; phone goes into the query string as passed. With no app that
    // handles the scheme, startActivity throws ActivityNotFoundException.
    intent.data = Uri.parse("whatsapp://send?phone=$phone&text=${Uri.encode(text)}")
    startActivity(intent)
}

fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)
/**
 * With no arguments this returns emptySet(); otherwise duplicates collapse, e.g. (1,1,2) gives
 * {1,2}.
 */
fun <T> setOfElements(vararg elements: T): Set<T> = if (elements.isNotEmpty()) elements.toSet() else emptySet()


/**
 * Uses childFragmentManager, so the dialog belongs to this fragment rather than to the activity.
 */
fun Fragment.openDialog(fragment: DialogFragment, TAG: String) {
    fragment.apply {
        show(this@openDialog.childFragmentManager, TAG)
    }
}

fun FragmentActivity.openDialog(fragment: DialogFragment, TAG: String) {
    fragment.apply {
        show(this@openDialog.supportFragmentManager, TAG)
    }
}

fun String?.splitPipes(): List<String> {
    // Null gives an empty list, but an empty string gives one empty element. Adjacent pipes yield
    // empty entries, so "a||b" becomes a, "", b.
    return this?.split("|") ?: emptyList()
}

/**
 * Rethrows only when result is a failed Result, such as the value from failure; any other value,
 * including a successful Result, is ignored.
 */
fun throwOnFailure(result: Any?) {
    (result as? Result<*>)?.exceptionOrNull()?.let { throw it }
}

fun isValidDate(myDate: String?): Boolean {
    if (myDate == null) return false
    // A new format is created on each call, so no SimpleDateFormat instance is shared between
    // callers. Non-lenient parsing rejects 31/02/2020 instead of rolling it into March.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale("es_MX")).apply { isLenient = false }
    return try {
        // parse(String) reads from the start and need not consume the whole input, so trailing
        // text after a valid date still counts as valid.
        dateFormat.parse(myDate) != null
    } catch (e: ParseException) {
        false
    }
}

fun isLengthInRange(text: String?): Boolean {
    if (text == null) return false;
    // Both ends are inclusive: lengths 2 and 10 pass, while 1 and 11 fail.
    return text.length in 2..10
}

fun isPriceFormat(price: String?): Boolean {
    if (price == null) return false;
    val chunks = price.split(".")
    // 12.50 passes. 12.5, .50 and 1.2.30 fail, the last because it splits into three chunks.
    // Digits are not checked, so a.bc also passes.
    return chunks.size == 2 && chunks[0].isNotEmpty() && chunks[1].length == 2
}


fun formatCurrency(locale: Locale, result: Double): String {
    val numberFormat = NumberFormat.getCurrencyInstance(locale)
    try {
        return numberFormat.format(result)
    } catch (e: Exception) {
        // Falls back to Double.toString, e.g. 1234.5, without a currency symbol.
        return result.toString()
    }
}

// Binomial coefficient C(this, k), dividing while multiplying to keep the product small.
public fun Int.binomial(k: Int): Int {
    var a = this
    var b = k
    // Uses C(n,k)=C(n,n-k) and keeps b as the larger of k and n-k, so the first loop runs over the
    // fewer factors.
    if (a - b > b) {
        b = a - b
    }

    var prod = 1
    var den = 1
    // Trace for 5.binomial(2): b becomes 3. The loop then gives prod 5/1=5, then 20/2=10, and
    // stops at a=3. den is 3, past 5-3=2, so 10 is returned.
    while (a > b) {
        prod *= a
        if (den <= this - b) {
            prod /= den
            den++
        }
        a--
    }
    // Applies any divisors left after the multiplications, so den always ends past this-b.
    while (den <= this - b) {
        prod /= den
        den++
    }

    return prod
}

fun mergeIfNotEmpty(
    first: Annotations,
    second: Annotations
): Annotations {
    // Returns the non-empty side as-is, so a CompositeAnnotations is only built when both sides
    // have entries.
    if (first.isEmpty()) {
        return second
    }
    if (second.isEmpty()) {
        return first
    }
    return CompositeAnnotations(first, second)
}

fun checkToIndex(
    toIndex: Int,
    size: Int
) {
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}

/**
 * Returns the Result boxed as Any, which is the form that throwOnFailure checks for.
 */
fun failure(exception: Throwable): Any =
    Result.failure<Any?>(exception)

@Suppress("UNCHECKED_CAST")
fun <T : Annotation> T.getAnnotationKClass(): KClass<out T> =
    ((this as java.lang.annotation.Annotation).annotationType() as Class<T>).toKotlinClass()

/**
 * KCallable.parameters includes instance and extension receivers, so a member function with one
 * argument reports 2.
 */
fun KCallable<*>.getArity(): Int = parameters.size

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.toJavaClass(): Class<T> = (this as ClassBasedDeclarationContainer).jClass as Class<T>

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.toJavaObjectClass(): Class<T> {
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    // Non-primitive classes are returned unchanged; primitives map to their wrappers, e.g. int to
    // java.lang.Integer and void to Void.
    if (!jClass.isPrimitive) return jClass as Class<T>

    return when (jClass.name) {
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "void" -> Void::class.java
        "short" -> Short::class.javaObjectType
        else -> jClass
    } as Class<T>
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.toPrimitiveClass(): Class<T>? {
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    if (jClass.isPrimitive) return jClass as Class<T>

    // This is the inverse of toJavaObjectClass. Wrapper names map to primitives, e.g.
    // java.lang.Integer to int, and any other class gives null.
    return when (jClass.name) {
        "java.lang.Integer" -> Int::class.java
        "java.lang.Float" -> Float::class.java
        "java.lang.Short" -> Short::class.java
        "java.lang.Character" -> Char::class.java
        "java.lang.Boolean" -> Boolean::class.java
        "java.lang.Byte" -> Byte::class.java
        "java.lang.Long" -> Long::class.java
        "java.lang.Void" -> Void.TYPE
        "java.lang.Double" -> Double::class.java
        else -> null
    } as Class<T>?
}


fun <T : Any> Class<T>.toKotlinClass(): KClass<T> = Reflection.getOrCreateKotlinClass(this) as KClass<T>

// For each element, adds the binomial counts of the widths below the given one and
// subtracts the combinations in which some width would exceed maxValue.
fun countPartitions(numbers: IntArray, maxValue: Int, strictlyDominant: Boolean): Int {
    // sum holds the total still to be placed after the elements already handled; it is reduced at
    // the end of each outer pass.
    var sum = numbers.sum()
    var maxElementInTuple = 0
    var numberCounter = 0
    // The last element is never visited. Arrays with fewer than two elements give an empty range
    // and return 0.
    for (currentIndex in 0..(numbers.size - 2)) {
        maxElementInTuple = maxElementInTuple or (1 shl currentIndex)
        var currentSum = 1
        for (currentInitialSum in 1 until numbers[currentIndex]) {
            // With n=sum-currentSum left for m=numbers.size-currentIndex-1 later positions,
            // C(n-1,m-1) counts the ways to fill them with positive parts, using currentSum at
            // this index.
            var currentTupleOptionsNumber = (sum - currentSum - 1).binomial(numbers.size - currentIndex - 2)
            // C(n-m-1,m-1) counts the fillings where every later part is at least 2. This is
            // skipped while any bit of maxElementInTuple is set, which holds on the first inner
            // pass for each index and after an index whose inner loop never ran.
            if (strictlyDominant && (maxElementInTuple == 0) && (sum - currentSum - (numbers.size - currentIndex - 1)) >= (numbers.size - currentIndex - 1)) {
                currentTupleOptionsNumber -= (sum - currentSum - numbers.size + currentIndex).binomial(numbers.size - currentIndex - 2)
            }

            if (numbers.size - currentIndex - 1 > 1) {
                var lessValue = 0
                // Walks a single later part from its largest possible value, n-(m-1), down to
                // maxValue+1. For each value, C(n-v-1,m-2) ways fill the other m-1 parts.
                var maxValueIter = sum - currentSum - (numbers.size - currentIndex - 2)
                while (maxValueIter > maxValue) {
                    lessValue += (sum - currentSum - maxValueIter - 1).binomial(numbers.size - currentIndex - 3)
                    maxValueIter--
                }
                // The over-limit count for one part is multiplied by m, since any of the m later
                // positions could be the one over maxValue.
                currentTupleOptionsNumber -= (numbers.size - currentIndex - 1) * lessValue
            } else if ((sum - currentSum) > maxValue) {
                currentTupleOptionsNumber -= 1
            }
            numberCounter += currentTupleOptionsNumber
            currentSum++
            maxElementInTuple = maxElementInTuple and (1 shl currentIndex).inv()
        }
        // After the inner loop, currentSum equals numbers[currentIndex], or 1 when that element is
        // 1 or less, because the loop did not run.
        sum -= currentSum
    }
    return numberCounter
}


fun ClassDescriptor.isFinalClass() =
    modality == Modality.FINAL && kind != ClassKind.ENUM_CLASS

fun FragmentActivity.isFragmentWithTag(containerId: Int, TAG: String?): Boolean {
    val fragment: BaseFragment? = supportFragmentManager.findFragmentById(containerId) as? BaseFragment
    // Compares the tag ignoring case, and only against a BaseFragment currently in containerId; a
    // null TAG never matches.
    return fragment !== null && fragment.fragmentName.equals(TAG, true)
}


fun <T> iterator(array: Array<T>): Iterator<T> = array.iterator()

fun positiveMod(value: Int, divisor: Int): Int {
    // Kotlin's % keeps the dividend's sign, so -7 % 3 is -1; adding the divisor turns it into 2.
    val remainder = value % divisor
    return if (remainder < 0) remainder + divisor else remainder
}

/**
 * A null url does nothing. URLUtil.guessUrl fills in a missing scheme before parsing.
 */
fun Context.openUrl(url: String?) {
    url?.let {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(URLUtil.guessUrl(url))
        )
        startActivity(intent)
    }
}

fun String.parseNumber(): Double {
    return try {
        // Removes every character except digits and dots, so "$1,234.50" gives 1234.5 and "-5"
        // gives 5.0. Text that still does not parse, such as "" or "1.2.3", yields 0.0.
        val a = this.replace("[^\\d.]".toRegex(), "").toDouble();
        a
    } catch (e: Exception) {
        0.0;
    }
}
