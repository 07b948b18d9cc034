package LanteZa;

/**
 * The parameters that go with key material (KeyMaterialSpec); nothing reads them yet.
 */
interface KeyParameters {
}
