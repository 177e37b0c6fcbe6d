/*
 * Tests ORMSQLiteOpenHelper's insert, get, update and delete calls on two annotated classes, Car
 * and Reading, through a helper built once per test instance. The tests start from empty tables,
 * as the keys 1 and 2 read back after inserting show. getAll gives null rather than an empty array
 * when a table has no rows, and by-example calls match on an object's non-null fields. The UNIQUE
 * plate column is used to make an array insert fail part-way.
 */
package com.elnerel.android.reusable.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ORMSQLiteOpenHelperTest {

	/**
	 * The plate field is stored in the column numberPlate under a UNIQUE constraint, so two cars
	 * with the same plate cannot both be inserted.
	 */
	@DatabaseTable(name = "Car")
	public static class Car {
		/**
		 * Ids are never set before insert, yet rows come back as keys 1, 2 and 3 in insertion
		 * order, so the key is assigned when the row is stored.
		 */
		@DatabaseField(primaryKey = true)
		public int id;
		@DatabaseField(name = "numberPlate", constraints = "UNIQUE")
		public String plate;
		@DatabaseField
		public Integer seats;
		@DatabaseField
		public boolean electric;
		@DatabaseField
		public Date bought;

		public Car() {
		}

		Car(String plate, Integer seats, boolean electric) {
			this.plate = plate;
			this.seats = seats;
			this.electric = electric;
			// A fixed purchase date gives read-back checks a known value; the by-example tests
			// null it again.
			this.bought = new Date(1300000000000L);
		}
	}

	/**
	 * Each primitive and boxed type holds a value that is not its default, and several lie outside
	 * a narrower type's range (5000000000L, 300, -7), so a lossy column mapping would show up in
	 * the round trip.
	 */
	@DatabaseTable(name = "Reading")
	public static class Reading {
		@DatabaseField(primaryKey = true) public int id;
		@DatabaseField public long l = 5000000000L;
		@DatabaseField public short s = 300;
		@DatabaseField public byte b = -7;
		@DatabaseField public float f = 0.1f;
		@DatabaseField public double d = 2.25;
		@DatabaseField public Long bigL = 1715935530000L;
		@DatabaseField public Short bigS = -2;
		@DatabaseField public Byte bigB = 3;
		@DatabaseField public Float bigF = 1.5f;
		@DatabaseField public Integer bigI = 9;
		@DatabaseField public Double bigD = -0.5;
		@DatabaseField public Boolean flag = true;
	}

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own helper on database
	 * "cars", version 1, mapping both classes.
	 */
	ORMSQLiteOpenHelper db = new ORMSQLiteOpenHelper(RuntimeEnvironment.getApplication(),
			new Class<?>[] { Car.class, Reading.class }, "cars", 1);

	Car[] all() {
		return (Car[]) db.getAll(Car.class);
	}

	@Test
	public void insertOfAnArrayIsAllOrNothing() {
		assertFalse(db.insert(new Car[] { new Car("A1", 4, false), new Car("A1", 5, true) }));
		assertNull(all());
		assertTrue(db.insert(new Car[] { new Car("A1", 4, false), new Car("B2", 5, true) }));
		Car[] cars = all();
		assertEquals(2, cars.length);
		// Rows come back in key order, so the first inserted car is index 0.
		assertEquals("A1", cars[0].plate);
		assertEquals(Integer.valueOf(4), cars[0].seats);
		assertTrue(cars[1].electric);
		assertEquals(new Date(1300000000000L), cars[1].bought);
	}

	@Test
	public void getUpdateAndDeleteByKey() {
		db.insert(new Car[] { new Car("A1", 4, false), new Car("B2", 5, true) });
		Car b = (Car) db.get(Car.class, 2);
		assertEquals("B2", b.plate);
		b.seats = 7;
		assertTrue(db.update(b));
		assertEquals(Integer.valueOf(7), ((Car) db.get(Car.class, 2)).seats);
		// No row has key 9, so update reports false and adds nothing.
		b.id = 9;
		assertFalse(db.update(b));
		assertTrue(db.delete(Car.class, 1));
		assertNull(db.get(Car.class, 1));
		assertEquals(1, all().length);
	}

	@Test
	public void byExampleUniqueOnlyWithOneMatch() {
		db.insert(new Car[] { new Car("A1", 4, false), new Car("B2", 4, false), new Car("C3", 2, true) });
		Car fourSeats = new Car(null, 4, false);
		fourSeats.bought = null;
		// plate is null yet two cars match, so null fields are left out of the match; seats 4
		// selects A1 and B2.
		assertEquals(2, db.get(fourSeats).length);
		// getUnique gives null when more than one row matches, and deleteUnique deletes nothing
		// then, leaving all three rows.
		assertNull(db.getUnique(fourSeats));
		assertFalse(db.deleteUnique(fourSeats));
		assertEquals(3, all().length);

		// With seats and plate null, only electric can narrow the match to C3, so a true primitive
		// boolean takes part in matching.
		Car electric = new Car(null, null, true);
		electric.bought = null;
		assertEquals("C3", ((Car) db.getUnique(electric)).plate);
		assertTrue(db.deleteUnique(electric));
		assertEquals(2, all().length);

		// delete by example removes every match, here both four-seat cars, which empties the
		// table.
		assertTrue(db.delete(fourSeats));
		assertNull(all());
	}

	@Test
	public void getAllSortsByKeyEitherWayAndDeleteAllEmpties() {
		db.insert(new Car[] { new Car("A1", 4, false), new Car("B2", 5, true) });
		// Passing false sorts by key descending, so B2, key 2, comes first.
		assertEquals("B2", ((Car[]) db.getAll(Car.class, false))[0].plate);
		assertTrue(db.deleteAll(Car.class));
		assertNull(all());
	}

	@Test
	public void everyMappedTypeReadsBackAsStoredAndMatches() throws Exception {
		Reading stored = new Reading();
		assertTrue(db.insert(stored));
		// The expected key is set on the stored object so that the field-by-field comparison also
		// holds for id.
		stored.id = 1;
		Reading read = (Reading) db.get(Reading.class, 1);
		for (Field field : Reading.class.getFields())
			assertEquals(field.getName(), field.get(stored), field.get(read));
		// Every field of stored, including float 0.1f and the doubles, must match the stored row
		// exactly to find it once.
		assertEquals(1, db.get(stored).length);
	}

	@Test
	public void aNullDateIsStoredAsNullWithTheOtherFields() {
		Car car = new Car("A1", 4, true);
		// A null Date must not stop the other columns from being written or read.
		car.bought = null;
		assertTrue(db.insert(car));
		Car read = all()[0];
		assertNull(read.bought);
		assertEquals("A1", read.plate);
		assertEquals(Integer.valueOf(4), read.seats);
		assertTrue(read.electric);
	}
}
