/*
 * Checks LocalQuery over four rows, ordered by a field path such as "inner.rank" or by the plain
 * field "level". It covers truncation, conditions, custom comparators and predicates, and the
 * exceptions for unknown fields, fields that can't be compared, and values of the wrong type.
 * names runs the query over rows and lists the names in result order. Row copies its rank into
 * both inner.rank and level, so queries on either field select the same rows.
 */
package com.branero.connections.implementation.objects.queries;

import static org.junit.Assert.*;

import com.branero.connections.implementation.objects.queries.LocalQuery.*;
import com.branero.connections.implementation.objects.queries.errors.*;

import org.junit.Test;

import java.util.*;

/** Job 28: LocalQuery ordering, truncation, conditions and its errors. */
public class LocalQueryTest {
    /**
     * Ranks are b=2, d=4, a=1, and 3 for the row with a null name, which prints as "null".
     */
    private final List<Row> rows = Arrays.asList(new Row("b", 2), new Row("d", 4), new Row("a", 1), new Row(null, 3));

    private String names(LocalQuery<Row> query) {
        List<String> out = new ArrayList<>();
        for (Row r : query.applyQuery(rows)) out.add(r.inner.name);
        return out.toString();
    }

    private LocalQuery<Row> ordered(OrderType order, Truncation truncation, Object value) {
        LocalQuery<Row> query = new LocalQuery<>(Row.class);
        // The path goes from Row into its Inner and then to rank.
        query.orderBy("inner.rank", order, truncation, value);
        return query;
    }

    @Test
    public void ordersByAFieldChainAndTruncates() {
        assertEquals("[a, b, null, d]", names(ordered(OrderType.ASC, Truncation.NONE, null)));
        assertEquals("[d, null, b, a]", names(ordered(OrderType.DESC, Truncation.NONE, null)));
        // MORETHAN 2 keeps ranks above 2, the null-named row (3) and d (4); LESSTHAN 3 keeps a (1)
        // and b (2).
        assertEquals("[null, d]", names(ordered(OrderType.ASC, Truncation.MORETHAN, 2)));
        assertEquals("[a, b]", names(ordered(OrderType.ASC, Truncation.LESSTHAN, 3)));
        // Descending order keeps the same rows as the ascending case but reverses them, e.g. d (4)
        // then the null-named row (3).
        assertEquals("[d, null]", names(ordered(OrderType.DESC, Truncation.MORETHAN, 2)));
        assertEquals("[b, a]", names(ordered(OrderType.DESC, Truncation.LESSTHAN, 3)));
        // A bound of 9 is above the top rank 4, and 0 is below the lowest rank 1, so nothing is
        // left.
        assertEquals("[]", names(ordered(OrderType.ASC, Truncation.MORETHAN, 9)));
        assertEquals("[]", names(ordered(OrderType.DESC, Truncation.LESSTHAN, 0)));
        // A row without a value, sorted last, is left out of any truncation.
        List<Row> unranked = new ArrayList<>(rows);
        unranked.add(new Row("u", 0));
        // Index 4 is the added u row; its inner rank is cleared, but its level stays 0.
        unranked.get(4).inner.rank = null;
        // Only ranks 3 and 4 remain; u, with no rank, is not kept.
        assertEquals(2, ordered(OrderType.ASC, Truncation.MORETHAN, 2).applyQuery(unranked).size());
        assertEquals(0, ordered(OrderType.ASC, Truncation.MORETHAN, 9).applyQuery(unranked).size());
        assertEquals(0, ordered(OrderType.DESC, Truncation.LESSTHAN, 0).applyQuery(unranked).size());
        LocalQuery<Row> byName = new LocalQuery<>(Row.class);
        byName.orderBy("inner.name", OrderType.DESC);
        assertEquals("[d, b, a, null]", names(byName));
        // The later orderBy takes over, so the result follows level in ascending order: 3 then 4.
        byName.orderBy("level", OrderType.ASC, Truncation.MORETHAN, 2);
        assertEquals("[null, d]", names(byName));
    }

    @Test
    public void conditionsFilter() {
        LocalQuery<Row> query = new LocalQuery<>(Row.class);
        // MORETHAN is strict, so b with rank 2 is left out; each new setCondition replaces the
        // previous one.
        query.setCondition("inner.rank", Condition.MORETHAN, 2);
        assertEquals("[d, null]", names(query));
        query.setCondition("inner.rank", Condition.LESSTHAN, 2);
        assertEquals("[a]", names(query));
        // The int field level takes the Integer 2 and gives the same rows as inner.rank.
        query.setCondition("level", Condition.MORETHAN, 2);
        assertEquals("[d, null]", names(query));
        query.setCondition("inner.name", Condition.EQUALS, "b");
        assertEquals("[b]", names(query));
        // The predicate keeps only the null-named row, and the comparator, right minus left, sorts
        // in descending rank.
        query.setConditionWith(r -> r.inner.name == null);
        query.orderWith((l, r) -> r.inner.rank - l.inner.rank);
        assertEquals("[null]", names(query));
        // Removing the condition keeps the comparator, so all four rows come back in descending
        // rank.
        query.removeCondition();
        assertEquals("[d, null, b, a]", names(query));
    }

    @Test
    public void refusesUnknownUncomparableOrMistypedFields() {
        LocalQuery<Row> query = new LocalQuery<>(Row.class);
        try { query.orderBy("inner.missing", OrderType.ASC); fail(); } catch (SortFieldNotFoundException expected) { }
        // "inner" is an Inner, which is not Comparable.
        try { query.orderBy("inner", OrderType.ASC); fail(); } catch (SortFieldNotComparable expected) { }
        try { query.orderBy("inner.rank", OrderType.ASC, Truncation.MORETHAN, "x"); fail(); } catch (TruncationValueTypeNotMatch expected) { }
        try { query.setCondition("inner.name", Condition.EQUALS, 1); fail(); } catch (ConditionValueTypeNotMatch expected) { }
        // A Long does not match the int field level, even though the value 1 would fit.
        try { query.setCondition("level", Condition.EQUALS, 1L); fail(); } catch (ConditionValueTypeNotMatch expected) { }
    }

    static class Inner {
        String name;
        Integer rank;
    }

    static class Row {
        Inner inner = new Inner();
        int level;

        Row(String name, int rank) {
            inner.name = name;
            inner.rank = level = rank;
        }
    }
}
